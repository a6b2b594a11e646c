/*
 * Pairs one lyric text with its Long timestamp; the unit is not fixed here.
 */
package com.fenbenor.app.data.model

data class LyricLine(val timestamp: Long, val text: String)
