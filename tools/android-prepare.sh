#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources.
#  1. unpacks every AAR that maven-dependency-plugin copied to target/aar/{main,test}
#  2. puts the AARs' classes (classes.jar + libs/*.jar) into target/classes (main) or target/test-classes (test-only)
#  3. runs aapt: R.java for the app and for every AAR package that has an R.txt, plus target/resources.ap_
#  4. writes target/AndroidManifest.xml (the app manifest + package/uses-sdk when it lacks them, as Gradle would add)
#  5. links the sources in the build into target/app-src (all of src/main/java but the left-out list)
#  6. writes BuildConfig (version, backend, relay and avatar image URLs), as Gradle would
# usage: android-prepare.sh <basedir> <build-dir> <app-package> <minSdk> <targetSdk> <versionName> <versionCode> <coreUrl> <relayUrl> <left-out list> <avatarUrl>
set -euo pipefail
BASE=$1; OUT=$2; PKG=$3; MIN_SDK=$4; TARGET_SDK=$5; VERSION_NAME=$6; VERSION_CODE=$7; CORE_URL=$8; RELAY_URL=$9; LEFT_OUT=${10}; AVATAR_URL=${11}
AAPT=${AAPT:-aapt}
GEN="$OUT/generated-sources/r"

explode() { # aar-dir classes-dir [skip-dir]: unpack each AAR, put its classes into classes-dir
  local src=$1 classes=$2 skip=${3:-}
  [ -d "$src" ] || return 0
  mkdir -p "$classes"
  for aar in "$src"/*.aar; do
    [ -e "$aar" ] || continue
    if [ -n "$skip" ] && [ -e "$skip/$(basename "$aar")" ]; then continue; fi
    local dir="${aar%.aar}"
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -q -o "$jar" -d "$classes"
    done
  done
  rm -rf "$classes/META-INF/MANIFEST.MF" "$classes/module-info.class" "$classes/META-INF/versions"
}
explode "$OUT/aar/main" "$OUT/classes"
explode "$OUT/aar/test" "$OUT/test-classes" "$OUT/aar/main"   # test-only AARs (androidx.test:monitor, ...)

# framework resources for aapt -I: Debian's framework-res.apk (API 29; aapt can't read android-all's)
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

# aapt 10 (Debian) predates some aapt2-only syntax found in AAR res/values: rewrite it in the unpacked copies
#  - <id name="x"/>                                    -> <item type="id" name="x"/>
#  - <attr format="dimension" name="android:foo"/>     -> <attr name="android:foo"/>  (re-declaring a framework attr's format)
find "$OUT/aar/main" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' \
  -e '/<attr name="android:lStar"\/>/d' -e '/<item name="android:lStar">/d'
# resource variants for API 30 and up use framework resources that API 29 lacks: the base variants serve
find "$OUT/aar/main" -mindepth 3 -maxdepth 3 -type d -path '*/res/*' -regextype posix-extended -regex '.*-v(3[0-9])(-.*)?$' -exec rm -rf {} +
# aapt 10 wants an id declared before a layout refers to it: declare it where it is used
find "$OUT/aar/main" -path '*/res/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i 's#"@id/#"@+id/#g'
# aapt2's <macro name="m">value</macro> (material): put each value where @macro/m is used, then drop the macros
for dir in "$OUT"/aar/main/*/res; do
  [ -d "$dir" ] && grep -rqs '<macro ' "$dir/values" || continue
  grep -rhs '<macro ' "$dir/values" > "$OUT/macros.txt"
  for _ in 1 2 3; do
    grep -rlZs "@macro/" "$dir" | MACROS="$OUT/macros.txt" xargs -0 -r perl -i -e '
      BEGIN { open(M, "<", $ENV{MACROS}) or die; while (<M>) { $m{$1} = $2 if /<macro name="([^"]+)">([^<]*)<\/macro>/ } }
      while (<>) { s/\@macro\/([A-Za-z0-9_.]+)/exists $m{$1} ? $m{$1} : "\@macro\/$1"/ge; print }'  || true
  done
  find "$dir/values" -name '*.xml' -print0 | xargs -0 -r sed -i '/<macro name=/d'
  # a fraction dimen (<dimen name="d">30%</dimen>) is aapt2-only too: put the fraction where @dimen/d is used
  for d in $(grep -rhoEs '<dimen name="[^"]+">[0-9.]+%</dimen>' "$dir/values" | sed -E 's#<dimen name="([^"]+)">([0-9.]+%)</dimen>#\1=\2#'); do
    grep -rlZs "@dimen/${d%%=*}<" "$dir" | xargs -0 -r sed -i "s#@dimen/${d%%=*}<#${d#*=}<#g"
    find "$dir/values" -name '*.xml' -print0 | xargs -0 -r sed -i "/<dimen name=\"${d%%=*}\">/d"
  done
done
# (android:lStar is API 31, newer than that framework: the library R maps X_android_lStar to X_lStar below)

# aapt 10 needs package="..." in the manifest (AGP 8 projects keep it in build.gradle as namespace)
MANIFEST="$OUT/AndroidManifest.xml"
sed "s/\${applicationId}/$PKG/g" "$BASE/src/main/AndroidManifest.xml" > "$MANIFEST"
grep -qE '(^|[[:space:]])package="' "$MANIFEST" || sed -i "0,/<manifest/s//<manifest package=\"$PKG\"/" "$MANIFEST"
grep -q 'android:versionName=' "$MANIFEST" || sed -i "0,/<manifest /s//<manifest android:versionCode=\"$VERSION_CODE\" android:versionName=\"$VERSION_NAME\" /" "$MANIFEST"
grep -q '<uses-sdk' "$MANIFEST" || sed -i "0,/<application/s//<uses-sdk android:minSdkVersion=\"$MIN_SDK\" android:targetSdkVersion=\"$TARGET_SDK\"\/>\n    <application/" "$MANIFEST"

rm -rf "$GEN" "$OUT/r-txt"; mkdir -p "$GEN" "$OUT/r-txt"
# the app's res, copied so that layouts may refer to an id before declaring it (aapt 10 wants @+id first)
rm -rf "$OUT/app-res"; cp -r "$BASE/src/main/res" "$OUT/app-res"
find "$OUT/app-res" -path '*/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i 's#"@id/#"@+id/#g'
res=(-S "$OUT/app-res")
libs=()
for manifest in $(find "$OUT/aar/main" -mindepth 2 -maxdepth 2 -name AndroidManifest.xml | sort); do
  dir=$(dirname "$manifest")
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then libs+=("$dir"); fi
done
assets=()
if [ -d "$BASE/src/main/assets" ]; then assets=(-A "$BASE/src/main/assets"); fi
# API 29's aapt doesn't know the microphone service type (API 30): its copy of the manifest goes without it
mkdir -p "$OUT/aapt-manifest"
sed 's/ android:foregroundServiceType="microphone"//' "$MANIFEST" > "$OUT/aapt-manifest/AndroidManifest.xml"
# app R.java (final ids) + R.txt of every symbol + the resource apk, in one aapt run so the ids agree
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$OUT/aapt-manifest/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" -J "$GEN" --output-text-symbols "$OUT/r-txt" \
  -F "$OUT/resources.ap_"
# library R classes (androidx.recyclerview.R, ...): only the symbols in each AAR's R.txt, with the app's ids.
# (aapt --extra-packages would also work, but writes every symbol into every package: ~2 MB of R.java each.)
n=0
for dir in "${libs[@]}"; do
  pkg=$(grep -oE '(^|[[:space:]])package="[^"]+"' "$dir/AndroidManifest.xml" | head -n1 | sed 's/.*package="//; s/"$//')
  [ -n "$pkg" ] || continue
  mkdir -p "$GEN/${pkg//.//}"
  awk -v pkg="$pkg" '
    FNR == NR { k = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[k] = v; kind[k] = $1; next }
    { k = $2 " " $3; if (!(k in val)) { alt = k; sub(/_android_lStar$/, "_lStar", alt); if (alt in val) { val[k] = val[alt]; kind[k] = kind[alt] } }
      if (!(k in val) || seen[k]++) next
      t = $2; if (!(t in has)) { has[t] = 1; types[++nt] = t }
      body[t] = body[t] "    public static final " kind[k] " " $3 " = " val[k] ";\n" }
    END { print "package " pkg ";"; print "public final class R {"
          for (i = 1; i <= nt; i++) printf "  public static final class %s {\n%s  }\n", types[i], body[types[i]]
          print "}" }' "$OUT/r-txt/R.txt" "$dir/R.txt" > "$GEN/${pkg//.//}/R.java"
  n=$((n + 1))
done
# the sources in the build: every file of src/main/java that build/left-out.txt doesn't name
SRC="$OUT/app-src"; rm -rf "$SRC"; mkdir -p "$SRC"
(cd "$BASE/src/main/java" && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's#^\./##' | sort) > "$OUT/all-sources.txt"
{ grep -vE "^[[:space:]]*(#|$)" "$LEFT_OUT" || true; } | awk '{print $1}' | sort -u > "$OUT/left-out-files.txt"
comm -23 "$OUT/all-sources.txt" "$OUT/left-out-files.txt" | while IFS= read -r f; do
  mkdir -p "$SRC/$(dirname "$f")"; ln -s "$BASE/src/main/java/$f" "$SRC/$f"
done
mkdir -p "$GEN/${PKG//.//}"
cat > "$GEN/${PKG//.//}/BuildConfig.java" <<JAVA
package $PKG;
public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "$PKG";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = $VERSION_CODE;
  public static final String VERSION_NAME = "$VERSION_NAME";
  public static final String CORE_URL = "$CORE_URL";
  public static final String RELAY_URL = "$RELAY_URL";
  public static final String AVATAR_URL = "$AVATAR_URL";
}
JAVA
echo "android-prepare: $(wc -l < "$OUT/left-out-files.txt") files left out of $(wc -l < "$OUT/all-sources.txt"); $(( ${#res[@]} / 2 )) res dirs, $n library R classes"
