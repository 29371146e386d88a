/*
 * Mutable holder for one live-dialog line: text, size, and title, bold and red flags. The
 * constructor order is text, isBold, isRed, isTitle, textSize.
 */
package net.zenriria.cubi.views.activities.videorecording.adapter

class LiveDialogModel {
    var text: String
    var isTitle: Boolean
    var textSize: Int
    var isBold: Boolean
    var isRed: Boolean
    constructor(
        text: String,
        isBold: Boolean,
        isRed: Boolean,
        isTitle: Boolean,
        textSize: Int
    ) {
        this.text = text
        this.isBold = isBold
        this.isRed = isRed
        this.isTitle = isTitle
        this.textSize = textSize
    }
}
