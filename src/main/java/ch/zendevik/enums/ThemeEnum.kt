/*
 * Theme bases; type is the string that customBase is compared with.
 */
package ch.zendevik.enums

enum class ThemeEnum(val type: String) {
    LIGHT("light"),
    DARK("dark")
}
