/*
 * Animation choices, each carrying the lowercase string that is sent in the animationType extra.
 */
package ch.zendevik.enums

enum class AnimationEnum(val type: String) {
    SLIDE("slide"),
    NONE("none")
}
