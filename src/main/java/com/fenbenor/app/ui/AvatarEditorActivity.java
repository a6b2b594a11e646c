/*
 * Lets the user build an avatar from named styles and colour swatches and previews the result.
 * onCreate takes the nickname from the intent or from shared preferences, uses its ending to
 * choose the starting option set, wires five buttons, then builds the option rows and starts the
 * preview. rebuildOptions clears optionsContainer and appends one section per feature through
 * addSwatchSection for colours and addChipSection for named styles. Each section highlights the
 * entry whose key equals the matching field of options. refreshAvatarPreview turns options into a
 * DiceBear URL and loads it into avatarPreview with Coil.
 */
package com.fenbenor.app.ui;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.core.view.WindowCompat;
import coil.request.ImageRequest;
import coil.ImageLoader;
import coil.Coil;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenbenor.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.AvatarEditorClickHandler;
import unnamed.AvatarEditorOptionListener;
import unnamed.AvatarEditorClickListener;
import unnamed.AvatarPreviewLoadListener;
import unnamed.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import unnamed.CollectionUtils;
import unnamed.ScreenAwakeActivity;
import unnamed.StringUtils2;
import unnamed.OptionCallback;
import unnamed.CharUtils;
import unnamed.DialogParts;
import unnamed.AvatarPresets;
import unnamed.DiceBearParams;

/**
 * Editor for a DiceBearParams value. isMale and options are the only state the option rows and the
 * preview are drawn from, so after either changes, rebuildOptions and refreshAvatarPreview must
 * run again to show it.
 */
public final class AvatarEditorActivity extends ScreenAwakeActivity {
    /**
     * Starts true alongside the male defaults, and onCreate changes it together with options, so
     * the two agree when the first rows are built. Besides the button tints, it picks the hair
     * list and decides whether the rear hair section or the beard section is shown.
     */
    public boolean isMale = true;
    /**
     * Current selection. Its fields skinColor, hair, hairColor, rearHair, eyes, eyebrows, mouth,
     * beard, clothes and clothesColor decide which entry each section highlights, and
     * toDiceBearUrl turns the whole value into the preview address.
     */
    public DiceBearParams options = AvatarPresets.maleDefaults();
    /**
     * Not null once onCreate has run. A missing extra falls back to the stored preference, and a
     * null from either source becomes the empty string.
     */
    public String nickname = "";

    /**
     * Assigned in onCreate before rebuildOptions or refreshAvatarPreview first runs. The other
     * methods use them without null checks, so those methods must not be called before onCreate
     * has set them.
     */
    public ImageView avatarPreview;
    public ProgressBar previewProgress;
    public LinearLayout optionsContainer;
    public TextView btnMale;
    public TextView btnFemale;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Draws edge to edge. The insets controller below then hides the status and navigation
        // bars, and a swipe shows them again for a moment.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        Window window = getWindow();
        View decorView = window.getDecorView();
        WindowInsetsControllerCompat insetsController = WindowCompat.getInsetsController(window, decorView);
        insetsController.hide(3);
        insetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        getWindow().addFlags(128);

        setContentView(R.layout.activity_avatar_editor);

        // The extra takes precedence, and the saved nickname is read only when it is absent.
        String nickExtra = getIntent().getStringExtra("nickname");
        nickname = nickExtra != null ? nickExtra
                : getSharedPreferences("fenbenor_prefs", 0).getString("user_nickname", "");
        if (nickname == null) {
            nickname = "";
        }
        getIntent().getBooleanExtra("from_settings", false);
        avatarPreview = (ImageView) findViewById(R.id.avatarPreview);
        previewProgress = (ProgressBar) findViewById(R.id.previewProgress);
        optionsContainer = (LinearLayout) findViewById(R.id.optionsContainer);
        btnMale = (TextView) findViewById(R.id.btnMale);
        btnFemale = (TextView) findViewById(R.id.btnFemale);

        // Locale.ROOT keeps the lower-casing, and so the suffix test below, independent of the
        // device language.
        String lower = nickname.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lower, "toLowerCase(...)");
        // Drop trailing whitespace before looking at the last letter
        CharSequence trimmed = "";
        // Scans from the end for the first non-whitespace character and cuts just after it.
        // Example: "xa  " becomes "xa", which ends in "a". For an empty or all-blank nickname no
        // such character exists, so trimmed stays empty, no suffix matches and the male defaults
        // remain.
        for (int idx = lower.length() - 1; idx >= 0; idx--) {
            if (!CharUtils.isWhitespace(lower.charAt(idx))) {
                trimmed = lower.subSequence(0, idx + 1);
                break;
            }
        }
        String charSequence = trimmed.toString();
        // Nicknames ending in "a" or "ė" start with the female options
        if (StringUtils2.endsWith(charSequence, "a", false) ||
                StringUtils2.endsWith(charSequence, "ė", false)) {
            // Both fields change together so the starting values come from the female presets that
            // match the female lists rebuildOptions will show.
            isMale = false;
            options = AvatarPresets.femaleDefaults();
        }

        // Must come after the nickname check, because the tints are taken from isMale.
        updateGenderButtons();

        View view = btnMale;
        // Each button gets the same handler class with this activity and its own index: 0 male, 1
        // female, 2 back, 3 random, 4 confirm.
        view.setOnClickListener(new AvatarEditorClickHandler(this, 0));
        View view2 = btnFemale;
        view2.setOnClickListener(new AvatarEditorClickHandler(this, 1));
        TextView textView = (TextView) findViewById(R.id.btnBack);
        textView.setOnClickListener(new AvatarEditorClickHandler(this, 2));
        TextView textView2 = (TextView) findViewById(R.id.btnRandom);
        textView2.setOnClickListener(new AvatarEditorClickHandler(this, 3));
        TextView textView3 = (TextView) findViewById(R.id.btnConfirm);
        textView3.setOnClickListener(new AvatarEditorClickHandler(this, 4));

        // Runs after isMale and options are final for startup, so the first rows and the first
        // preview both reflect the chosen defaults.
        rebuildOptions();
        refreshAvatarPreview();
    }

    /**
     * Exactly one button gets the green 0xFF1DB954 tint and the other the dark 0xFF2A2A2A. isMale
     * alone picks which, so this has to run again after each change to isMale.
     */
    public final void updateGenderButtons() {
        View view = btnMale;
        view.setBackgroundTintList(
                ColorStateList.valueOf(isMale ? 0xFF1DB954 : 0xFF2A2A2A));
        View view2 = btnFemale;
        view2.setBackgroundTintList(
                ColorStateList.valueOf(isMale ? 0xFF2A2A2A : 0xFF1DB954));
    }

    /**
     * Shows the spinner and enqueues a Coil request that targets avatarPreview with a 200 ms
     * crossfade. enqueue does not block: the image is set on the view once the request finishes,
     * and the listener built with this activity and index 6 observes the load.
     */
    public final void refreshAvatarPreview() {
        View view = previewProgress;
        view.setVisibility(View.VISIBLE);
        // The URL is rebuilt from options on every call, so the preview shows whatever options
        // holds at that moment.
        String diceBearUrl = options.toDiceBearUrl(320);
        ImageLoader imageLoader = Coil.imageLoader(avatarPreview.getContext());
        ImageRequest.Builder imageRequestBuilder = new ImageRequest.Builder(avatarPreview.getContext());
        imageRequestBuilder.data(diceBearUrl);
        imageRequestBuilder.target(avatarPreview);
        imageRequestBuilder.crossfade(200);
        imageRequestBuilder.listener(new AvatarPreviewLoadListener(this, 6));
        imageLoader.enqueue(imageRequestBuilder.build());
    }

    /**
     * removeAllViews runs first so repeated calls replace the sections instead of stacking them.
     * Sections are appended in a fixed order: skin, hair, hair colour, rear hair for the female
     * set only, eyes, eyebrows, mouth, beard for the male set only, clothes, clothes colour.
     * Either set therefore has nine sections.
     */
    public final void rebuildOptions() {
        LinearLayout linearLayout = optionsContainer;
        linearLayout.removeAllViews();
        String string = getString(R.string.avatar_editor_section_skin);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        // Each section gets its own AvatarEditorOptionListener index. Going down the sections they
        // run 5 through 9 and then 0 through 4.
        addSwatchSection(string, DiceBearParams.SKIN_TONES,
                options.skinColor, new AvatarEditorOptionListener(this, 5));
        // The male and female sets draw their chips from different lists. If options.hair is not
        // in the chosen list, no hair chip is highlighted.
        List hairList = isMale ? DiceBearParams.HAIR_STYLES
                : DiceBearParams.HAIR_UPDO_STYLES;
        String string2 = getString(R.string.avatar_editor_section_hair);
        Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
        Iterable<String> iterable = hairList;
        // The capacity argument only presizes the ArrayList. It does not change which chips the
        // list ends up holding.
        ArrayList chipList = new ArrayList(CollectionUtils.sizeOrDefault(iterable, 10));

        for (String item : iterable) {
            String zText;
            // Known keys map to localized labels, and any other key is shown raw as its own label.
            // A value that has no case here still gets a chip, just without a translation.
            switch (item) {
                case "bun":
                    zText = getString(R.string.avatar_editor_hair_bun);
                    break;
                case "sideComed":
                    zText = getString(R.string.avatar_editor_hair_sideComed);
                    break;
                case "undercut":
                    zText = getString(R.string.avatar_editor_hair_undercut);
                    break;
                case "spiky":
                    zText = getString(R.string.avatar_editor_hair_spiky);
                    break;
                default:
                    zText = item;
                    break;
            }
            Intrinsics.checkNotNull(zText);
            // The key stays the raw value. It is what gets compared with options.hair and handed
            // to the click listener, and only the label is translated.
            chipList.add(new DialogParts(item, zText));
        }
        addChipSection(string2, chipList, options.hair,
                new AvatarEditorOptionListener(this, 6));

        String string3 = getString(R.string.avatar_editor_section_hair_color);
        Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
        addSwatchSection(string3, DiceBearParams.HAIR_COLORS,
                options.hairColor, new AvatarEditorOptionListener(this, 7));

        // Built for the female set only. With isMale true the section is absent even when
        // options.rearHair holds a value.
        if (!isMale) {
            String string4 = getString(R.string.avatar_editor_section_rear_hair);
            Intrinsics.checkNotNullExpressionValue(string4, "getString(...)");
            Iterable<String> rearHairList = DiceBearParams.REAR_HAIR_STYLES;
            ArrayList rearChipList = new ArrayList(CollectionUtils.sizeOrDefault(rearHairList, 10));
            for (String item : rearHairList) {
                String zText2;
                switch (item) {
                    case "longStraight":
                        zText2 = getString(R.string.avatar_editor_rear_longStraight);
                        break;
                    case "longWavy":
                        zText2 = getString(R.string.avatar_editor_rear_longWavy);
                        break;
                    case "shoulderHigh":
                        zText2 = getString(R.string.avatar_editor_rear_shoulderHigh);
                        break;
                    case "neckHigh":
                        zText2 = getString(R.string.avatar_editor_rear_neckHigh);
                        break;
                    default:
                        zText2 = item;
                        break;
                }
                Intrinsics.checkNotNull(zText2);
                rearChipList.add(new DialogParts(item, zText2));
            }
            addChipSection(string4, rearChipList, options.rearHair,
                    new AvatarEditorOptionListener(this, 8));
        }

        String string5 = getString(R.string.avatar_editor_section_eyes);
        Intrinsics.checkNotNullExpressionValue(string5, "getString(...)");
        Iterable<String> eyesList = DiceBearParams.EYES_OPTIONS;
        ArrayList eyesChipList = new ArrayList(CollectionUtils.sizeOrDefault(eyesList, 10));
        for (String item : eyesList) {
            String zText3;
            switch (item) {
                case "bow":
                    zText3 = getString(R.string.avatar_editor_eyes_bow);
                    break;
                case "wide":
                    zText3 = getString(R.string.avatar_editor_eyes_wide);
                    break;
                // "happy" also appears among the eyebrow keys, but each switch resolves it to the
                // string for its own section.
                case "happy":
                    zText3 = getString(R.string.avatar_editor_eyes_happy);
                    break;
                case "wink":
                    zText3 = getString(R.string.avatar_editor_eyes_wink);
                    break;
                case "humble":
                    zText3 = getString(R.string.avatar_editor_eyes_humble);
                    break;
                default:
                    zText3 = item;
                    break;
            }
            Intrinsics.checkNotNull(zText3);
            eyesChipList.add(new DialogParts(item, zText3));
        }
        addChipSection(string5, eyesChipList, options.eyes,
                new AvatarEditorOptionListener(this, 9));

        String string6 = getString(R.string.avatar_editor_section_eyebrows);
        Intrinsics.checkNotNullExpressionValue(string6, "getString(...)");
        Iterable<String> eyebrowsList = DiceBearParams.EYEBROW_OPTIONS;
        ArrayList eyebrowsChipList = new ArrayList(CollectionUtils.sizeOrDefault(eyebrowsList, 10));
        for (String item : eyebrowsList) {
            String zText4;
            switch (item) {
                case "neutral":
                    zText4 = getString(R.string.avatar_editor_eyebrows_neutral);
                    break;
                case "sad":
                    zText4 = getString(R.string.avatar_editor_eyebrows_sad);
                    break;
                case "raised":
                    zText4 = getString(R.string.avatar_editor_eyebrows_raised);
                    break;
                case "angry":
                    zText4 = getString(R.string.avatar_editor_eyebrows_angry);
                    break;
                case "happy":
                    zText4 = getString(R.string.avatar_editor_eyebrows_happy);
                    break;
                default:
                    zText4 = item;
                    break;
            }
            Intrinsics.checkNotNull(zText4);
            eyebrowsChipList.add(new DialogParts(item, zText4));
        }
        addChipSection(string6, eyebrowsChipList, options.eyebrows,
                new AvatarEditorOptionListener(this, 0));

        String string7 = getString(R.string.avatar_editor_section_mouth);
        Intrinsics.checkNotNullExpressionValue(string7, "getString(...)");
        Iterable<String> mouthList = DiceBearParams.MOUTH_OPTIONS;
        ArrayList mouthChipList = new ArrayList(CollectionUtils.sizeOrDefault(mouthList, 10));
        for (String item : mouthList) {
            String zText5;
            switch (item) {
                case "laugh":
                    zText5 = getString(R.string.avatar_editor_mouth_laugh);
                    break;
                case "smile":
                    zText5 = getString(R.string.avatar_editor_mouth_smile);
                    break;
                case "angry":
                    zText5 = getString(R.string.avatar_editor_mouth_angry);
                    break;
                case "agape":
                    zText5 = getString(R.string.avatar_editor_mouth_agape);
                    break;
                case "sad":
                    zText5 = getString(R.string.avatar_editor_mouth_sad);
                    break;
                default:
                    zText5 = item;
                    break;
            }
            Intrinsics.checkNotNull(zText5);
            mouthChipList.add(new DialogParts(item, zText5));
        }
        addChipSection(string7, mouthChipList, options.mouth,
                new AvatarEditorOptionListener(this, 1));

        // Male set only. The none chip has an empty key, so it is highlighted only when
        // options.beard equals that empty key, and a null beard highlights nothing.
        if (isMale) {
            String string8 = getString(R.string.avatar_editor_beard_none);
            List noneBeard = kotlin.collections.CollectionsKt.listOf(new DialogParts("", string8));
            Iterable<String> beardList = DiceBearParams.BEARD_OPTIONS;
            ArrayList beardChipList = new ArrayList(CollectionUtils.sizeOrDefault(beardList, 10));
            for (String item : beardList) {
                String zText6;
                switch (item) {
                    case "chinMoustache":
                        zText6 = getString(R.string.avatar_editor_beard_chinMoustache);
                        break;
                    case "fullBeard":
                        zText6 = getString(R.string.avatar_editor_beard_fullBeard);
                        break;
                    case "longBeard":
                        zText6 = getString(R.string.avatar_editor_beard_longBeard);
                        break;
                    case "chin":
                        zText6 = getString(R.string.avatar_editor_beard_chin);
                        break;
                    case "moustacheTwirl":
                        zText6 = getString(R.string.avatar_editor_beard_moustacheTwirl);
                        break;
                    default:
                        zText6 = item;
                        break;
                }
                Intrinsics.checkNotNull(zText6);
                beardChipList.add(new DialogParts(item, zText6));
            }
            // The none chip stays first, followed by the styles in DiceBearParams order.
            ArrayList allBeard = CollectionsKt.plus(noneBeard, beardChipList);
            String string9 = getString(R.string.avatar_editor_section_beard);
            Intrinsics.checkNotNullExpressionValue(string9, "getString(...)");
            addChipSection(string9, allBeard, options.beard,
                    new AvatarEditorOptionListener(this, 2));
        }

        String string10 = getString(R.string.avatar_editor_section_clothes);
        Intrinsics.checkNotNullExpressionValue(string10, "getString(...)");
        Iterable<String> clothesList = DiceBearParams.CLOTHES_OPTIONS;
        ArrayList clothesChipList = new ArrayList(CollectionUtils.sizeOrDefault(clothesList, 10));
        for (String item : clothesList) {
            String zText7;
            switch (item) {
                case "openJacket":
                    zText7 = getString(R.string.avatar_editor_clothes_openJacket);
                    break;
                case "shirt":
                    zText7 = getString(R.string.avatar_editor_clothes_shirt);
                    break;
                case "dress":
                    zText7 = getString(R.string.avatar_editor_clothes_dress);
                    break;
                case "turtleNeck":
                    zText7 = getString(R.string.avatar_editor_clothes_turtleNeck);
                    break;
                case "tShirt":
                    zText7 = getString(R.string.avatar_editor_clothes_tShirt);
                    break;
                default:
                    zText7 = item;
                    break;
            }
            Intrinsics.checkNotNull(zText7);
            clothesChipList.add(new DialogParts(item, zText7));
        }
        addChipSection(string10, clothesChipList, options.clothes,
                new AvatarEditorOptionListener(this, 3));

        String string11 = getString(R.string.avatar_editor_section_clothes_color);
        Intrinsics.checkNotNullExpressionValue(string11, "getString(...)");
        addSwatchSection(string11, DiceBearParams.CLOTHES_COLORS,
                options.clothesColor, new AvatarEditorOptionListener(this, 4));
    }

    /**
     * Appends one section to optionsContainer: a grey caption above a horizontally scrolling row
     * of round colour cells. Each entry's key is a hex colour without the leading '#', and its
     * label becomes the cell's content description. Sizes are dp values multiplied by the display
     * density and truncated. At density 2.0 a cell is 72 px square with 12 px margins on each
     * side.
     */
    public final void addSwatchSection(String str, List<DialogParts> list, String str2, OptionCallback function1) {
        LinearLayout in = new LinearLayout(this);
        in.setOrientation(1);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-1, -2);
        p.topMargin = (int) (12 * in.getResources().getDisplayMetrics().density);
        in.setLayoutParams(p);
        TextView it = new TextView(this);
        it.setText(str);
        it.setTextColor(0xFFB3B3B3);
        it.setTextSize(13.0f);
        LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(-2, -2);
        p2.bottomMargin = (int) (6 * it.getResources().getDisplayMetrics().density);
        it.setLayoutParams(p2);
        in.addView(it);
        HorizontalScrollView sv = new HorizontalScrollView(this);
        sv.setHorizontalScrollBarEnabled(false);
        sv.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(0);
        row.setGravity(16);
        float density = getResources().getDisplayMetrics().density;
        int swatchSize = (int) (36 * density);
        int swatchMargin = (int) (6 * density);

        // The loop variable hides the options field inside this loop, so options.key here is the
        // entry's key, not a field of the avatar settings.
        for (DialogParts options : list) {
            String value = (String) options.key;
            String label = (String) options.label;
            // areEqual handles nulls, so a null str2 matches only a null key.
            boolean isSelected = Intrinsics.areEqual(value, str2);
            // Values that are not valid hex colours are shown in grey
            int color = 0xFF888888;
            try {
                // Parsing "#" plus the key accepts six-digit keys as opaque colours. Example: key
                // "336699" gives 0xFF336699.
                color = Color.parseColor("#" + value);
            } catch (Exception e) {
            }
            FrameLayout cell = new FrameLayout(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(swatchSize, swatchSize);
            lp.setMargins(swatchMargin, 0, swatchMargin, 0);
            cell.setLayoutParams(lp);
            View swatch = new View(this);
            // The selected swatch fills its cell, the others are drawn smaller
            int dotSize = isSelected ? swatchSize : (int) (swatchSize * 0.8f);
            swatch.setLayoutParams(new FrameLayout.LayoutParams(dotSize, dotSize, 17));
            GradientDrawable gd = new GradientDrawable();
            gd.setShape(1);
            gd.setColor(color);
            if (isSelected) {
                // The 2 dp green ring marks the selection on top of the larger size.
                gd.setStroke((int) (2 * density), 0xFF1DB954);
            }
            swatch.setBackground(gd);
            cell.addView(swatch);
            // The listener gets the section callback, this entry's key and this activity, with
            // index 0. addChipSection passes index 1 with the same kind of arguments.
            cell.setOnClickListener(new AvatarEditorClickListener(function1, value, this, 0));
            cell.setContentDescription(label);
            row.addView(cell);
        }
        sv.addView(row);
        in.addView(sv);
        LinearLayout linearLayout = optionsContainer;
        linearLayout.addView(in);
    }

    /**
     * Builds a section like addSwatchSection but with pill-shaped text chips. The chip whose key
     * equals str2 gets the green fill and text colour -1, and the rest get the dark fill and grey
     * text. Chips are 34 dp tall with a 17 dp corner radius, half their height, so the ends are
     * fully round. Their width follows the label plus 14 dp of padding on each side.
     */
    public final void addChipSection(String str, ArrayList<DialogParts> list, String str2, OptionCallback function1) {
        LinearLayout in = new LinearLayout(this);
        in.setOrientation(1);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-1, -2);
        p.topMargin = (int) (12 * in.getResources().getDisplayMetrics().density);
        in.setLayoutParams(p);
        TextView it = new TextView(this);
        it.setText(str);
        it.setTextColor(0xFFB3B3B3);
        it.setTextSize(13.0f);
        LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(-2, -2);
        p2.bottomMargin = (int) (6 * it.getResources().getDisplayMetrics().density);
        it.setLayoutParams(p2);
        in.addView(it);
        HorizontalScrollView sv = new HorizontalScrollView(this);
        sv.setHorizontalScrollBarEnabled(false);
        sv.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(0);
        row.setGravity(16);
        float density = getResources().getDisplayMetrics().density;

        for (DialogParts options : list) {
            String value = (String) options.key;
            String label = (String) options.label;
            boolean isSelected = Intrinsics.areEqual(value, str2);
            final TextView in2 = new TextView(this);
            in2.setText(label);
            in2.setTextSize(13.0f);
            in2.setTextColor(isSelected ? -1 : 0xFFB3B3B3);
            in2.setGravity(17);
            // Worked at density 3.0: height 102 px, side margins 12 px, padding 42 px, corner
            // radius 51 px.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, (int) (34 * density));
            int it3 = (int) (4 * density);
            lp.setMargins(it3, 0, it3, 0);
            in2.setLayoutParams(lp);
            int it4 = (int) (14 * density);
            in2.setPadding(it4, 0, it4, 0);
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(17 * density);
            gd.setColor(isSelected ? 0xFF1DB954 : 0xFF2A2A2A);
            in2.setBackground(gd);
            in2.setOnClickListener(new AvatarEditorClickListener(function1, value, this, 1));
            row.addView(in2);
        }
        sv.addView(row);
        in.addView(sv);
        LinearLayout linearLayout = optionsContainer;
        // Sections appear in the order they are added, so the call order in rebuildOptions decides
        // their order on screen.
        linearLayout.addView(in);
    }
}
