#!/usr/bin/env bash
# Puts the AARs' classes on the class paths and makes R with Debian's aapt from the app's and the
# AARs' resources; writes Robolectric's test_config.properties.
# Arguments: project dir, build dir, framework-res.apk
set -euo pipefail
BASEDIR=$1
TARGET=$2
FRAMEWORK=$3
EXPLODED=$TARGET/aar-exploded
rm -rf "$EXPLODED" "$TARGET/generated-sources/r" "$TARGET/aapt"
mkdir -p "$EXPLODED" "$TARGET/classes" "$TARGET/test-classes/com/android/tools" "$TARGET/generated-sources/r" "$TARGET/aapt"

RES_ARGS=()
PACKAGES=()
n=0
explode() { # list file, class output dir
  local list=$1 out=$2 aar dir
  [ -s "$list" ] || return 0
  IFS=: read -r -a aars < "$list" || true
  for aar in "${aars[@]}"; do
    [ -n "$aar" ] || continue
    n=$((n + 1))
    dir=$EXPLODED/$(printf '%03d' $n)-$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$out" -x 'META-INF/*'
    done
    if [ -d "$dir/res" ]; then
      RES_ARGS+=(-S "$dir/res")
      if [ -s "$dir/R.txt" ]; then
        PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
      fi
    fi
  done
}
explode "$TARGET/aar-main.txt" "$TARGET/classes"
explode "$TARGET/aar-test.txt" "$TARGET/test-classes"

EXTRA=$(IFS=:; echo "${PACKAGES[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -S "$BASEDIR/src/main/res" "${RES_ARGS[@]}" \
  -I "$FRAMEWORK" \
  --extra-packages "$EXTRA" \
  -J "$TARGET/generated-sources/r" \
  -F "$TARGET/aapt/resources.ap_"

cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$BASEDIR/src/main/AndroidManifest.xml
android_resource_apk=$TARGET/aapt/resources.ap_
android_custom_package=com.sydario.librarian
EOF
