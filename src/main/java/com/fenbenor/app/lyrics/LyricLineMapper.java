package com.fenbenor.app.lyrics;

import com.fenbenor.app.data.model.LyricLine;

import kotlin.jvm.functions.Function1;

/* Maps a lyric line to its displayed text. */
public final class LyricLineMapper implements Function1 {
    @Override
    public final Object invoke(Object t) {
        // The cast is unchecked, so any argument that isn't a LyricLine throws ClassCastException.
        return ((LyricLine) t).getText();
    }
}
