#!/bin/bash
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied the AAR files
# into target/aars/main (compile/runtime scope) and target/aars/test (test-only scope):
#  - puts every AAR's classes.jar (+ libs/*.jar) into target/classes (or target/test-classes)
#  - links the app's res with every AAR's res by Debian's aapt against the API 29 framework-res.apk
#  - writes R.java for the app and for every AAR package with resources into target/generated-sources/r
#  - writes target/resources.ap_ (Robolectric reads it through com/android/tools/test_config.properties)
set -euo pipefail
cd "$1"
T=target
GEN=$T/generated-sources/r
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
rm -rf "$GEN"; mkdir -p "$GEN" $T/classes $T/test-classes

unpack_classes() { # $1 = unpacked aar dir, $2 = destination classes dir
  local j
  for j in "$1"/classes.jar "$1"/libs/*.jar; do
    [ -f "$j" ] && unzip -qqo "$j" -d "$2" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class' 'META-INF/versions/*' 2>&1 | grep -v '^caution: excluded' || true
  done
  return 0
}

for a in $T/aars/*/*.aar; do
  [ -f "$a" ] || continue
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
done

# aapt v1 cannot read two aapt2-only constructs of these AARs' res/values, nor forward @id references
find $T/aars -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
find $T/aars -path '*/res/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'

RES_ARGS=(); PKGS=()
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
for d in $T/aars/main/*/; do
  d=${d%/}
  unpack_classes "$d" $T/classes
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -s "$d/R.txt" ] && [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ]; then PKGS+=("$pkg"); fi
done
if [ -d $T/aars/test ]; then
  for d in $T/aars/test/*/; do [ -d "$d" ] && unpack_classes "${d%/}" $T/test-classes; done
fi

EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" \
  -I "$FRAMEWORK" -J "$GEN" -F $T/resources.ap_ \
  --min-sdk-version 23 --target-sdk-version 29 \
  --extra-packages "$EXTRA"
