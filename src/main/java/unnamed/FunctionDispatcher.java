/*
 * Implements a Kotlin one-argument function whose branch is fixed at construction by an integer
 * selector. invoke casts its argument to the type that branch expects. The branch then does one of
 * several jobs: it extracts a field from a track, tag or lyric line, maps a device type to a
 * symbol string, URL-encodes text, formats a byte as hex, sends a JSON message's type and data
 * through SocketClient.send, or hands the value to a service, dialog or activity helper. Branches
 * with no result return Unit, and every throwable, checked ones included, leaves invoke unchanged
 * through sneakyThrow.
 */
package unnamed;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import com.fenbenor.app.FenbeNorApp;
import com.fenbenor.app.data.model.LyricLine;
import com.fenbenor.app.data.model.MusicTags;
import com.fenbenor.app.data.model.TrackItem;
import com.fenbenor.app.network.ApiClient;
import com.fenbenor.app.network.SigisWebSocketClient;
import com.fenbenor.app.service.SigisService;
import com.fenbenor.app.ui.MainActivity;
import com.fenbenor.app.ui.PlayerActivity;
import com.fenbenor.app.ui.SettingsActivity;
import com.fenbenor.app.ui.friends.FriendBubblesView;
import com.fenbenor.app.ui.tv.TvLanguagePickerDialog;
import com.fenbenor.app.ui.tv.TvPairingActivity;
import com.fenbenor.app.ui.tv.TvSplashActivity;

import java.net.URLEncoder;
import java.util.Arrays;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public final class FunctionDispatcher implements Function1 {
    /**
     * Values outside 0 to 21 all fall through to the default byte-to-hex branch.
     */
    public final int selector;

    public FunctionDispatcher(int i) {
        selector = i;
    }

    @Override
    public final Object invoke(Object object) {
        try {
            // Returned by the branches that act only for a side effect or a null check.
            Unit unit = Unit.INSTANCE;

            switch (selector) {
                case 0:
                    return ApiClient.hexByteForHash((Byte) object);
                case 1:
                    return ApiClient.hexByteForSign((Byte) object);
                case 2:
                    ((Float) (object)).getClass();
                    return (unit);

                case 3: {
                    Float value = ((Float) (object));
                    value.getClass();
                    return value;
                }

                case 4: {
                    String deviceType = (String) object;
                    Intrinsics.checkNotNullParameter(deviceType, "it");

                    // Unlike branch 14, a null type is rejected above, and any unknown type gets
                    // the same symbol as the default phone case.
                    switch (deviceType) {
                        case "tv":
                            return "\ud83d\udcfa";
                        case "auto":
                            return "\ud83d\ude97";
                        default:
                            return "\ud83d\udcf1";
                    }
                }

                case 5:
                    Intrinsics.checkNotNullParameter((String) object, "it");
                    return (unit);

                case 6: {
                    JSONObject message = (JSONObject) object;
                    Intrinsics.checkNotNullParameter(message, "msg");
                    OkHttpClient httpClient = SocketClient.client;
                    // getString and getJSONObject throw JSONException when type or data is missing
                    // or of the wrong kind, so nothing is sent for a malformed message.
                    String type = message.getString("type");
                    Intrinsics.checkNotNullExpressionValue(type, "getString(...)");
                    JSONObject data = message.getJSONObject("data");
                    Intrinsics.checkNotNullExpressionValue(data, "getJSONObject(...)");
                    SocketClient.send(type, data);
                    return (unit);
                }

                case 7: {
                    TrackItem item = ((TrackItem) object);
                    Intrinsics.checkNotNullParameter(item, "it");
                    return item.getVideoId();
                }

                case 8: {
                    TrackItem item = ((TrackItem) object);
                    Intrinsics.checkNotNullParameter(item, "it");
                    return item.getVideoId();
                }

                case 9:
                    // Same extraction as the earlier track branches but without the explicit
                    // parameter check, so a null item fails at the getVideoId call instead.
                    return ((TrackItem) object).getVideoId();

                case 10:
                    return ((TrackItem) object).getVideoId();

                case 11: {
                    String text = (String) object;
                    Intrinsics.checkNotNullParameter(text, "it");
                    // Spaces become + and reserved characters are percent-encoded from their UTF-8
                    // bytes, e.g. "a b&c" gives "a+b%26c"; the checked encoding exception is
                    // rethrown by the catch below.
                    String encoded = URLEncoder.encode(text, "UTF-8");
                    Intrinsics.checkNotNullExpressionValue(encoded, "encode(...)");
                    return encoded;
                }

                case 12: {
                    TrackItem item = ((TrackItem) object);
                    Intrinsics.checkNotNullParameter(item, "it");
                    return item.getVideoId();
                }

                case 13: {
                    MusicTags.MusicTag tag = ((MusicTags.MusicTag) object);
                    Intrinsics.checkNotNullParameter(tag, "it");
                    return tag.getLabel();
                }

                case 14: {
                    String deviceType = (String) object;
                    if (deviceType != null) {
                        // The hash code only picks a candidate and equals confirms it, so a
                        // colliding string still falls through to the empty result.
                        int hash = deviceType.hashCode();

                        if (hash != 3714) {
                            if (hash != 3005871) {
                                if (hash == 106642798 && deviceType.equals("phone")) {
                                    return "\ud83d\udcf1";
                                }
                            } else if (deviceType.equals("auto")) {
                                return "\ud83d\ude97";
                            }
                        } else if (deviceType.equals("tv")) {
                            return "\ud83d\udcfa";
                        }
                    }

                    // Reached by null and by any type other than tv, auto or phone.
                    return "";
                }

                case 15:
                    // Configures the builder in place and returns Unit rather than any result of
                    // the callee.
                    SigisService.configureJson((kotlinx.serialization.json.JsonBuilder) object); return unit;

                case 16:
                    return SigisWebSocketClient.configureJsonBuilder((kotlinx.serialization.json.JsonBuilder) object);

                case 17:
                    return TvLanguagePickerDialog.onLanguageSelected((String) object);

                case 18:
                    return TvPairingActivity.handlePairingValue((String) object);

                case 19:
                    return TvSplashActivity.handleSplashValue((String) object);

                case 20: {
                    String value = (String) object;
                    // A new scope bound to the IO dispatcher is created on every call, and Unit is
                    // returned right after the launch call.
                    CoroutineLauncher.launch(kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(kotlinx.coroutines.Dispatchers.getIO()), null, new LaunchTask(value, null), 3);
                    return (unit);
                }

                case 21:
                    return ((LyricLine) object).getText();

                default: {
                    // Formats the byte as two lowercase hex digits, negatives by their unsigned
                    // value: 10 gives "0a", -1 gives "ff"; byteValue only forces the null check.
                    Byte value = (Byte) object;
                    value.byteValue();
                    return String.format("%02x", Arrays.copyOf(new Object[]{value}, 1));
                }
            }
        } catch (Throwable thrown) {
            // Any failure, including a ClassCastException from an argument of the wrong type,
            // reaches the caller unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions unchanged without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
