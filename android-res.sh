#!/usr/bin/env bash
# Run by Maven (antrun, phase generate-sources). usage: android-res.sh <basedir> <target-dir> <app-package>
#  1. unpack each target/aar-files/*.aar to target/aar/<group.artifact>/ and its classes.jar (+ libs/*.jar)
#     into target/classes (so javac, kotlinc and surefire see the AAR classes)
#  2. aapt (v1, Debian) -> target/generated-sources/r/**/R.java for the app and every AAR package,
#     and the binary resource APK target/resources.ap_
#  3. target/test-classes/com/android/tools/test_config.properties for Robolectric
set -euo pipefail
BASE=$1; TARGET=$2; PKG=$3
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  # Debian packages (amd64 and arm64): aapt + framework-res.apk
  if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null; then
    apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip >/dev/null
  else
    echo "missing: apt-get install -y aapt android-framework-res unzip" >&2; exit 1
  fi
fi

AAR=$TARGET/aar; CLASSES=$TARGET/classes; GEN=$TARGET/generated-sources/r; APK=$TARGET/resources.ap_
mkdir -p "$AAR" "$CLASSES"
S_ARGS=(-S "$BASE/src/main/res"); PKGS=()
for f in "$TARGET"/aar-files/*.aar; do
  d=$AAR/$(basename "$f" .aar)
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    # aapt v1 fix-ups of AAR values: <id name=x/> -> <item type="id" .../>; no format= on android: attrs
    find "$d" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    # declare every id of the AAR's R.txt up front (aapt v1 rejects forward @id/ references)
    if [ -d "$d/res" ] && [ -f "$d/R.txt" ]; then
      mkdir -p "$d/res/values"
      { echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
        awk '$2=="id"{printf "  <item type=\"id\" name=\"%s\"/>\n",$3}' "$d/R.txt"; echo '</resources>'; } > "$d/res/values/aar-ids.xml"
    fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$CLASSES"; done
  fi
  [ -d "$d/res" ] && S_ARGS+=(-S "$d/res")
  # an R class only for AARs that have resources (non-empty R.txt)
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && PKGS+=("$p")
  fi
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
A_ARGS=(); [ -d "$BASE/src/main/assets" ] && A_ARGS=(-A "$BASE/src/main/assets")
rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
  "${S_ARGS[@]}" "${A_ARGS[@]}" -J "$GEN" --extra-packages "$EXTRA" -F "$APK"
# the project keeps its own Manifest.java (permission names): build that one copy
rm -f "$GEN/${PKG//.//}/Manifest.java"

mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$APK
android_custom_package=$PKG
PROPS
