/*
 * Coroutine continuation for the import sheet's refreshAlreadyImportedSync suspend function. On
 * resume it stores the result, sets the sign bit of label to mark the call as a resumption, and
 * calls the function again with itself.
 */
package unnamed;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

import com.fenbenor.app.ui.importyt.YoutubeImportSheet;

public final class YoutubeImportSheetRefreshContinuation extends ContinuationImpl {
    public YoutubeImportSheet lastSheet;
    public Object result;
    public int label;
    public final YoutubeImportSheet sheet;

    public YoutubeImportSheetRefreshContinuation(YoutubeImportSheet youtubeImportSheet, Continuation continuation) {
        super(continuation);
        this.sheet = youtubeImportSheet;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return sheet.refreshAlreadyImportedSync(this);
    }
}
