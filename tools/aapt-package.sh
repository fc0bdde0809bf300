#!/bin/sh
# Compiles src/main/res (+ the res/ of every unpacked AAR) + AndroidManifest.xml + assets
# into one resource APK with Debian's aapt (aapt1), and generates R.java for the app
# package and for every AAR package (--extra-packages), so androidx code finds its R classes.
# Usage: aapt-package.sh <basedir> <build.directory> <dir with one unpacked AAR per subdir>
set -eu
exec </dev/null  # never touch the caller's stdin
BASE="$1"; TARGET="$2"; AARS="$3"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null 2>&1 && [ -f "$FRAMEWORK" ] || {
  echo "aapt-package.sh: needs Debian packages: apt-get install -y aapt android-framework-res" >&2; exit 1; }
OUT="$TARGET/aapt"; rm -rf "$OUT"; mkdir -p "$OUT/gen" "$OUT/libres"
LIBRES=""; PKGS=""
for aar in "$AARS"/*/; do
  name=$(basename "$aar")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n1)
  [ -n "$pkg" ] && PKGS="$PKGS${PKGS:+:}$pkg"
  if [ -d "$aar/res" ]; then
    cp -R "$aar/res" "$OUT/libres/$name"
    # aapt1 does not know aapt2's <id name=".."/> shorthand, and Debian's framework-res.apk is
    # API 29, without API 31's android:lStar: keep androidx.core's R field of that name through a
    # placeholder app attr "android_lStar".
    find "$OUT/libres/$name" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item name="\1" type="id"/>#g' \
      -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' {} +
    LIBRES="$LIBRES -S $OUT/libres/$name"
  fi
done
ASSETS=""; [ -d "$BASE/src/main/assets" ] && ASSETS="-A $BASE/src/main/assets"
# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" $LIBRES $ASSETS \
  ${PKGS:+--extra-packages "$PKGS"} \
  -I "$FRAMEWORK" \
  -J "$OUT/gen" \
  -F "$OUT/resources.ap_"
