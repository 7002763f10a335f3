/*
 * Window sizes that JS can request; FULL_SCREEN fills both dimensions.
 */
package ch.zendevik.modules.resizeScreen

/** DYNAMIC is a full-width window dynamicSize dp high. */
enum class ScreenSize {
    FULL_SCREEN,
    DYNAMIC
}
