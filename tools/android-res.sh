#!/bin/bash
# Compile Android resources with Debian's aapt2 (package "aapt") against Debian's framework-res.apk (API 29)
# and lay out AAR classes for javac/kotlinc/Robolectric.
# Called by exec-maven-plugin in generate-sources:  tools/android-res.sh <basedir> <build dir>
# Inputs: target/aars/main.txt, target/aars/test.txt (written by dependency:build-classpath, includeTypes=aar)
# Env: ANDROID_SKIP_PACKAGES  packages whose R.java the project ships itself (not generated)
#      ANDROID_EXTRA_PACKAGES additional packages to generate R.java for (besides the AARs' packages)
set -euo pipefail
BASE=$1; T=$2
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt2 >/dev/null || { echo "aapt2 not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found: apt-get install android-framework-res" >&2; exit 1; }
OUT=$T/android; GEN=$T/generated-sources/r
# unique folder name per AAR: <last groupId segment>-<file name>, e.g. core-core-1.6.0, barcodescanner-core-1.9.8
aar_name() { echo "$(basename "$(dirname "$(dirname "$(dirname "$1")")")")-$(basename "$1" .aar)"; }
rm -rf "$OUT" "$GEN"; mkdir -p "$OUT/flat" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"
# 0. unpack the AARs listed by dependency:build-classpath
for scope in main test; do
  rm -rf "$T/aars/$scope"; mkdir -p "$T/aars/$scope"
  [ -s "$T/aars/$scope.txt" ] || continue
  tr ':' '\n' < "$T/aars/$scope.txt" | while read -r aar || [ -n "$aar" ]; do
    [ -n "$aar" ] || continue
    unzip -qqo "$aar" -d "$T/aars/$scope/$(aar_name "$aar")"
  done
done
# 1. classes.jar (+ libs/*.jar) of every AAR -> target/classes (main) or target/test-classes (test-only AARs)
for scope in main test; do
  dest=$T/classes; [ $scope = test ] && dest=$T/test-classes
  for d in "$T"/aars/$scope/*/; do
    [ -d "$d" ] || continue
    for j in "$d"classes.jar "$d"libs/*.jar; do
      if [ -f "$j" ]; then unzip -qqo "$j" -d "$dest"; fi
    done
  done
done
rm -f "$T/classes/module-info.class" "$T/test-classes/module-info.class"
# 2. aapt2 compile: one zip of .flat files per AAR res/ and one for the app
OVERLAYS=(); PKGS=()
if [ -s "$T/aars/main.txt" ]; then
  # build-classpath order = declaration order; overlays: last one wins, so reverse it and put the app last
  for aar in $({ tr ':' '\n' < "$T/aars/main.txt"; echo; } | tac); do
    d=$T/aars/main/$(aar_name "$aar")
    if [ -d "$d/res" ]; then
      aapt2 compile --dir "$d/res" -o "$OUT/flat/$(basename "$d").zip"
      OVERLAYS+=(-R "$OUT/flat/$(basename "$d").zip")
    fi
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && PKGS+=("$p")
  done
fi
aapt2 compile --dir "$BASE/src/main/res" -o "$OUT/flat/app.zip"
OVERLAYS+=(-R "$OUT/flat/app.zip")
EXTRA=$(printf '%s\n' "${PKGS[@]}" ${ANDROID_EXTRA_PACKAGES:-} | sort -u | { grep -vxF -f <(printf '%s\n' ${ANDROID_SKIP_PACKAGES:-} '') || true; } | paste -sd: -)
STABLE=(); [ -f "$BASE/src/main/stable-ids.txt" ] && STABLE=(--stable-ids "$BASE/src/main/stable-ids.txt")
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
# 3. aapt2 link -> binary resource apk + R.java for the app and every library package
aapt2 link -I "$FRAMEWORK" --manifest "$BASE/src/main/AndroidManifest.xml" \
  --auto-add-overlay "${OVERLAYS[@]}" "${STABLE[@]}" "${ASSETS[@]}" \
  --java "$GEN" --extra-packages "$EXTRA" \
  --emit-ids "$OUT/ids.txt" -o "$OUT/resources.ap_"
cp "$BASE/src/main/AndroidManifest.xml" "$OUT/AndroidManifest.xml"
# 4. tell Robolectric (binary resources mode) where they are
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$OUT/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
PROPS
echo "aapt2: $(( ${#OVERLAYS[@]} / 2 )) resource sets linked, R.java for $(find "$GEN" -name R.java | wc -l) packages -> $OUT/resources.ap_"
