package ria.ui.views.styles

/**
 * The text styles of the Compose screens.
 */
enum class ComposeFontStyle {
    Header1,
    Header4,
    Paragraph1Reg,
    Paragraph3Reg
}
