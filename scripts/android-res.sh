#!/bin/bash
# Android glue for Maven (run by exec-maven-plugin in generate-sources, from ${basedir}).
# Input: target/aars/*.aar (copied there by maven-dependency-plugin:copy-dependencies).
# The maker's library resources (stubs/res) get R classes of their own packages.
# 1. unpack each AAR, put its classes.jar (+ libs/*.jar) into target/classes
# 2. compile app res + all AAR res with Debian's aapt (API 29 framework-res + a stub for newer attrs)
#    -> R.java for the app and every library package, and target/app.ap_ (resources.arsc + assets)
# 3. write com/android/tools/test_config.properties for Robolectric
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
[ -f "$FW" ] && command -v aapt >/dev/null || { echo "need: apt-get install aapt android-framework-res" >&2; exit 1; }
rm -rf "$T/aar" "$T/generated-sources/r" "$T/fw-stub"
mkdir -p "$T/aar" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools" "$T/fw-stub/res/values"

res=() assets=() pkgs=()
for f in "$T"/aars/*.aar; do
  d="$T/aar/$(basename "$f" .aar)"
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ] && [ "$(stat -c %s "$j")" -gt 22 ]; then unzip -qo "$j" -d "$T/classes"; fi  # 22 B = empty zip
  done
  if [ -d "$d/res" ]; then
    # aapt 1 does not know the <id name="x"/> shorthand written by newer AGP
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
  fi
  if [ -d "$d/assets" ]; then assets+=(-A "$d/assets"); fi
  # an R class for every library that has symbols (like AGP does; old AARs may lack R.txt)
  if [ -s "$d/R.txt" ] || { [ ! -e "$d/R.txt" ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; }; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done

# Framework attrs newer than API 29 that AndroidX declares (android:lStar = API 31); ids from android.R.attr.
cat > "$T/fw-stub/AndroidManifest.xml" <<'X'
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>
X
cat > "$T/fw-stub/res/values/attrs.xml" <<'X'
<resources>
  <attr name="lStar" format="float"/>
  <public type="attr" name="lStar" id="0x01010647"/>
</resources>
X
aapt package -f -x -M "$T/fw-stub/AndroidManifest.xml" -S "$T/fw-stub/res" -F "$T/fw-stub/stub.apk"

pkgs+=(com.eaglecs.library)
extra=$(printf "%s\n" "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res -S stubs/res "${res[@]}" -A src/main/assets "${assets[@]}" \
  -I "$FW" -I "$T/fw-stub/stub.apk" \
  --extra-packages "$extra" -J "$T/generated-sources/r" -F "$T/app.ap_" 2>&1 \
  | { grep -v -e 'beyond type entryCount' -e 'entry count inconsistent' || true; }  # stub noise

cat > "$T/test-classes/com/android/tools/test_config.properties" <<X
android_resource_apk=$PWD/$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.jalnotia.learningfrench
X
echo "android-res: $(( ${#res[@]} / 2 )) AAR res dirs, R classes for $(echo "$extra" | tr : "\n" | wc -l) library packages"
