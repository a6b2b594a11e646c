/*
 * Immutable set of avatar options that becomes a DiceBear "toon-head" PNG URL. The static lists
 * hold the allowed part names and the color choices for pickers. Each color choice pairs a hex
 * code with a display label. Both constructors reject null strings. copy$default builds a changed
 * copy under a bitmask, and toDiceBearUrl turns the fields into query parameters. equals, hashCode
 * and toString all cover the same fifteen fields, so instances behave as value objects.
 */
package unnamed;

import java.util.List;

public final class DiceBearParams {
    /**
     * Each of these lists is built once when the class loads, in the static block below.
     */
    public static final List BEARD_OPTIONS;
    public static final List CLOTHES_COLORS;
    public static final List CLOTHES_OPTIONS;
    public static final List EYEBROW_OPTIONS;
    public static final List EYES_OPTIONS;
    public static final List HAIR_COLORS;
    public static final List HAIR_STYLES;
    public static final List HAIR_UPDO_STYLES;
    public static final List MOUTH_OPTIONS;
    public static final List REAR_HAIR_STYLES;
    public static final List SKIN_TONES;
    /**
     * The color fields hold hex codes without a leading '#', such as the default "1a1a2e".
     */
    public final String backgroundColor;
    public final String beard;
    /**
     * In the URL, a probability of 0 or below drops the matching part and sends only
     * "...Probability=0".
     */
    public final int beardProbability;
    public final String clothes;
    public final String clothesColor;
    public final String eyebrows;
    public final String eyes;
    /**
     * The gender is checked, compared and printed, but toDiceBearUrl does not send it.
     */
    public final String gender;
    public final String hair;
    public final String hairColor;
    public final int hairProbability;
    public final String mouth;
    public final String rearHair;
    public final int rearHairProbability;
    public final String skinColor;

    static {
        EYES_OPTIONS = LangUtils.listOf(new String[]{"bow", "happy", "humble", "wide", "wink"});
        EYEBROW_OPTIONS = LangUtils.listOf(new String[]{"angry", "happy", "neutral", "raised", "sad"});
        MOUTH_OPTIONS = LangUtils.listOf(new String[]{"agape", "angry", "laugh", "sad", "smile"});
        HAIR_STYLES = LangUtils.listOf(new String[]{"sideComed", "spiky", "undercut"});
        HAIR_UPDO_STYLES = LangUtils.listOf(new String[]{"bun", "sideComed"});
        REAR_HAIR_STYLES = LangUtils.listOf(new String[]{"longStraight", "longWavy", "neckHigh", "shoulderHigh"});
        BEARD_OPTIONS = LangUtils.listOf(new String[]{"chin", "chinMoustache", "fullBeard", "longBeard", "moustacheTwirl"});
        CLOTHES_OPTIONS = LangUtils.listOf(new String[]{"dress", "openJacket", "shirt", "tShirt", "turtleNeck"});
        // Each DialogParts takes the hex code first and the label second. The code uses the same
        // '#'-less form that the color fields carry into the URL.
        HAIR_COLORS = LangUtils.listOf(new DialogParts[]{new DialogParts("2c1b18", "Juoda"), new DialogParts("724133", "Tamsiai ruda"), new DialogParts("a55728", "Ruda"), new DialogParts("b58143", "Šviesi ruda"), new DialogParts("d6b370", "Blondinė")});
        CLOTHES_COLORS = LangUtils.listOf(new DialogParts[]{new DialogParts("0b3286", "Mėlyna"), new DialogParts("147f3c", "Žalia"), new DialogParts("731ac3", "Violetinė"), new DialogParts("151613", "Juoda"), new DialogParts("545454", "Pilka"), new DialogParts("b11f1f", "Raudona"), new DialogParts("e8e9e6", "Balta"), new DialogParts("eab308", "Geltona"), new DialogParts("ec4899", "Rožinė"), new DialogParts("f97316", "Oranžinė")});
        SKIN_TONES = LangUtils.listOf(new DialogParts[]{new DialogParts("5c3829", "Tamsus"), new DialogParts("a36b4f", "Vidutinis tamsus"), new DialogParts("b98e6a", "Vidutinis"), new DialogParts("c68e7a", "Šviesus rausvas"), new DialogParts("f1c3a5", "Šviesus")});
    }

    /**
     * checkNotNull throws with the parameter name when a string is null. The three probabilities
     * are stored as given, with no range check.
     */
    public DiceBearParams(String eyes, String eyebrows, String mouth, String hair, String hairColor, int hairProbability, String rearHair, int rearHairProbability, String beard, int beardProbability, String clothes, String clothesColor, String skinColor, String backgroundColor, String gender) {
        LangUtils.checkNotNull(eyes, "eyes");
        LangUtils.checkNotNull(eyebrows, "eyebrows");
        LangUtils.checkNotNull(mouth, "mouth");
        LangUtils.checkNotNull(hair, "hair");
        LangUtils.checkNotNull(hairColor, "hairColor");
        LangUtils.checkNotNull(rearHair, "rearHair");
        LangUtils.checkNotNull(beard, "beard");
        LangUtils.checkNotNull(clothes, "clothes");
        LangUtils.checkNotNull(clothesColor, "clothesColor");
        LangUtils.checkNotNull(skinColor, "skinColor");
        LangUtils.checkNotNull(backgroundColor, "backgroundColor");
        LangUtils.checkNotNull(gender, "gender");
        this.eyes = eyes;
        this.eyebrows = eyebrows;
        this.mouth = mouth;
        this.hair = hair;
        this.hairColor = hairColor;
        this.hairProbability = hairProbability;
        this.rearHair = rearHair;
        this.rearHairProbability = rearHairProbability;
        this.beard = beard;
        this.beardProbability = beardProbability;
        this.clothes = clothes;
        this.clothesColor = clothesColor;
        this.skinColor = skinColor;
        this.backgroundColor = backgroundColor;
        this.gender = gender;
    }

    /**
     * This constructor always sets hairProbability to 100 and backgroundColor to "1a1a2e". Of the
     * mask, only bit 64 is read: mask 64 replaces any rearHair argument with "shoulderHigh", while
     * mask 0 keeps the argument.
     */
    public DiceBearParams(String eyes, String eyebrows, String mouth, String hair, String hairColor, String rearHair, int rearHairProbability, String beard, int beardProbability, String clothes, String clothesColor, String skinColor, String gender, int mask) {
        this(eyes, eyebrows, mouth, hair, hairColor, 100, (mask & 64) != 0 ? "shoulderHigh" : rearHair, rearHairProbability, beard, beardProbability, clothes, clothesColor, skinColor, "1a1a2e", gender);
    }

    /**
     * Each set mask bit keeps the field from params, and each clear bit takes the argument. The
     * bits are 1 eyes, 2 eyebrows, 4 mouth, 8 hair, 16 hairColor, 64 rearHair, 128
     * rearHairProbability, 256 beard, 512 beardProbability, 1024 clothes, 2048 clothesColor and
     * 4096 skinColor. For example, mask 8190 sets every bit but 1, so the copy differs only in
     * eyes.
     */
    public static DiceBearParams copy$default(DiceBearParams params, String eyes, String eyebrows, String mouth, String hair, String hairColor, String rearHair, int rearHairProbability, String beard, int beardProbability, String clothes, String clothesColor, String skinColor, int mask) {
        String newEyes;
        if ((mask & 1) != 0) {
            newEyes = params.eyes;
        } else {
            newEyes = eyes;
        }
        String newEyebrows;
        if ((mask & 2) != 0) {
            newEyebrows = params.eyebrows;
        } else {
            newEyebrows = eyebrows;
        }
        String newMouth;
        if ((mask & 4) != 0) {
            newMouth = params.mouth;
        } else {
            newMouth = mouth;
        }
        String newHair;
        if ((mask & 8) != 0) {
            newHair = params.hair;
        } else {
            newHair = hair;
        }
        String newHairColor;
        if ((mask & 16) != 0) {
            newHairColor = params.hairColor;
        } else {
            newHairColor = hairColor;
        }
        // hairProbability has no argument or bit, so a copy always keeps the value from params.
        int newHairProbability = params.hairProbability;
        String newRearHair;
        if ((mask & 64) != 0) {
            newRearHair = params.rearHair;
        } else {
            newRearHair = rearHair;
        }
        int newRearHairProbability = (mask & 128) != 0 ? params.rearHairProbability : rearHairProbability;
        String newBeard;
        if ((mask & 256) != 0) {
            newBeard = params.beard;
        } else {
            newBeard = beard;
        }
        int newBeardProbability = (mask & 512) != 0 ? params.beardProbability : beardProbability;
        String newClothes;
        if ((mask & 1024) != 0) {
            newClothes = params.clothes;
        } else {
            newClothes = clothes;
        }
        String newClothesColor;
        if ((mask & 2048) != 0) {
            newClothesColor = params.clothesColor;
        } else {
            newClothesColor = clothesColor;
        }
        String newSkinColor;
        if ((mask & 4096) != 0) {
            newSkinColor = params.skinColor;
        } else {
            newSkinColor = skinColor;
        }
        // backgroundColor and gender are also always taken from params.
        String newBackgroundColor = params.backgroundColor;
        String newGender = params.gender;
        // These checks catch a null argument whose bit was clear before the primary constructor
        // repeats them.
        LangUtils.checkNotNull(newEyes, "eyes");
        LangUtils.checkNotNull(newEyebrows, "eyebrows");
        LangUtils.checkNotNull(newMouth, "mouth");
        LangUtils.checkNotNull(newHair, "hair");
        LangUtils.checkNotNull(newHairColor, "hairColor");
        LangUtils.checkNotNull(newRearHair, "rearHair");
        LangUtils.checkNotNull(newBeard, "beard");
        LangUtils.checkNotNull(newClothes, "clothes");
        LangUtils.checkNotNull(newClothesColor, "clothesColor");
        LangUtils.checkNotNull(newSkinColor, "skinColor");
        LangUtils.checkNotNull(newBackgroundColor, "backgroundColor");
        LangUtils.checkNotNull(newGender, "gender");
        return new DiceBearParams(newEyes, newEyebrows, newMouth, newHair, newHairColor, newHairProbability, newRearHair, newRearHairProbability, newBeard, newBeardProbability, newClothes, newClothesColor, newSkinColor, newBackgroundColor, newGender);
    }

    /**
     * Builds the query as "key=value" strings in a fixed order and joins them with "&". The result
     * is appended after AVATAR_URL plus "9.x/toon-head/png?". Values are appended as they are,
     * with no escaping.
     */
    public final String toDiceBearUrl(int size) {
        List parts = kotlin.collections.CollectionsKt.createListBuilder(10);
        // The seed comes from the list's hash, taken before any entry is added.
        parts.add("seed=" + parts.hashCode());
        parts.add("size=" + size);
        parts.add("eyes=" + this.eyes);
        parts.add("eyebrows=" + this.eyebrows);
        parts.add("mouth=" + this.mouth);
        // With hairProbability 100 this adds hair, hairColor and hairProbability=100. With 0 it
        // adds only hairProbability=0, so hair and color are left out.
        if (this.hairProbability > 0) {
            parts.add("hair=" + this.hair);
            parts.add("hairColor=" + this.hairColor);
            parts.add("hairProbability=" + this.hairProbability);
        } else {
            parts.add("hairProbability=0");
        }
        if (this.rearHairProbability > 0) {
            parts.add("rearHair=" + this.rearHair);
            parts.add("rearHairProbability=" + this.rearHairProbability);
        } else {
            parts.add("rearHairProbability=0");
        }
        // A beard needs a positive probability and a non-empty name. Beard "" with probability 50
        // still sends beardProbability=0.
        if (this.beardProbability > 0 && this.beard.length() > 0) {
            parts.add("beard=" + this.beard);
            parts.add("beardProbability=" + this.beardProbability);
        } else {
            parts.add("beardProbability=0");
        }
        parts.add("clothes=" + this.clothes);
        parts.add("clothesColor=" + this.clothesColor);
        parts.add("skinColor=" + this.skinColor);
        parts.add("backgroundColor=" + this.backgroundColor);
        // The builder is finished before joining so the query list no longer changes.
        List query = LangUtils.finishList(parts);
        StringBuilder sb = new StringBuilder(com.fenbenor.app.BuildConfig.AVATAR_URL + "9.x/toon-head/png?");
        // For example, this yields
        // "...png?seed=...&size=128&eyes=happy&eyebrows=neutral&...&backgroundColor=1a1a2e".
        sb.append(CollectionUtils.joinToString(query, "&", null, null, null, 62));
        return sb.toString();
    }

    @Override
    public final boolean equals(Object other) {
        // The same instance is equal at once. Otherwise all fifteen fields must match, strings by
        // value and probabilities by ==.
        if (this != other) {
            if (!(other instanceof DiceBearParams)) {
                return false;
            }
            DiceBearParams otherParams = (DiceBearParams) other;
            if (!LangUtils.areEqual(this.eyes, otherParams.eyes) || !LangUtils.areEqual(this.eyebrows, otherParams.eyebrows) || !LangUtils.areEqual(this.mouth, otherParams.mouth) || !LangUtils.areEqual(this.hair, otherParams.hair) || !LangUtils.areEqual(this.hairColor, otherParams.hairColor) || this.hairProbability != otherParams.hairProbability || !LangUtils.areEqual(this.rearHair, otherParams.rearHair) || this.rearHairProbability != otherParams.rearHairProbability || !LangUtils.areEqual(this.beard, otherParams.beard) || this.beardProbability != otherParams.beardProbability || !LangUtils.areEqual(this.clothes, otherParams.clothes) || !LangUtils.areEqual(this.clothesColor, otherParams.clothesColor) || !LangUtils.areEqual(this.skinColor, otherParams.skinColor) || !LangUtils.areEqual(this.backgroundColor, otherParams.backgroundColor) || !LangUtils.areEqual(this.gender, otherParams.gender)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds each field into a running value with multiplier 31, from eyes through
        // backgroundColor, then adds gender's hash. It uses the same fields as equals, so equal
        // instances hash equally.
        return this.gender.hashCode() + StringUtils.hashString(StringUtils.hashString(StringUtils.hashString(StringUtils.hashString(LogUtil.hashInt(this.beardProbability, StringUtils.hashString(LogUtil.hashInt(this.rearHairProbability, StringUtils.hashString(LogUtil.hashInt(this.hairProbability, StringUtils.hashString(StringUtils.hashString(StringUtils.hashString(StringUtils.hashString(this.eyes.hashCode() * 31, 31, this.eyebrows), 31, this.mouth), 31, this.hair), 31, this.hairColor), 31), 31, this.rearHair), 31), 31, this.beard), 31), 31, this.clothes), 31, this.clothesColor), 31, this.skinColor), 31, this.backgroundColor);
    }

    @Override
    public final String toString() {
        // toString lists every field in the same order as the primary constructor.
        StringBuilder sb = new StringBuilder("DiceBearParams(eyes=");
        sb.append(this.eyes);
        sb.append(", eyebrows=");
        sb.append(this.eyebrows);
        sb.append(", mouth=");
        sb.append(this.mouth);
        sb.append(", hair=");
        sb.append(this.hair);
        sb.append(", hairColor=");
        sb.append(this.hairColor);
        sb.append(", hairProbability=");
        sb.append(this.hairProbability);
        sb.append(", rearHair=");
        sb.append(this.rearHair);
        sb.append(", rearHairProbability=");
        sb.append(this.rearHairProbability);
        sb.append(", beard=");
        sb.append(this.beard);
        sb.append(", beardProbability=");
        sb.append(this.beardProbability);
        sb.append(", clothes=");
        sb.append(this.clothes);
        sb.append(", clothesColor=");
        sb.append(this.clothesColor);
        sb.append(", skinColor=");
        sb.append(this.skinColor);
        sb.append(", backgroundColor=");
        sb.append(this.backgroundColor);
        sb.append(", gender=");
        return StringUtils.appendAndClose(sb, this.gender, ")");
    }
}
