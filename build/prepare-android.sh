#!/bin/bash
# Called by maven-antrun-plugin in generate-sources.
# usage: prepare-android.sh <basedir> <builddir> <outputDirectory> <extraPackages> <frameworkRes> <filteredSources>
set -euo pipefail
BASE=$1; BUILD=$2; OUT=$3; EXTRA=$4; FW=$5; SRC=$6
HERE=$(dirname "$0")
AARF=$BUILD/aar-files; AAR=$BUILD/aar; GEN=$BUILD/generated-sources/r
mkdir -p "$AAR" "$OUT" "$GEN"
# 1. src/main/java less the files and folders of build/exclude.txt
python3 "$HERE/filter-sources.py" "$BASE/src/main/java" "$HERE/exclude.txt" "$SRC"
# 2. unpack each AAR once into target/aar/<file-name-without-.aar>; its classes.jar and libs/*.jar into target/classes
for f in "$AARF"/*.aar; do
  d=$AAR/$(basename "$f" .aar)
  [ -f "$d/.done" ] && continue
  rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qq -o "$j" -d "$OUT" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF' 'module-info.class' 'META-INF/versions/*' 2>/dev/null || true
  done
  touch "$d/.done"
done
python3 "$HERE/fix-aar-res.py" "$AAR"
# 3. aapt v1: R.java for the app package, the extra app packages and every AAR package that has res/
RES_ARGS=(); PKGS=$EXTRA
for d in "$AAR"/*/; do
  if [ -d "$d/res" ]; then
    RES_ARGS+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && PKGS=$PKGS:$p
  fi
done
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
# aapt v1 refuses non-ASCII asset names (e.g. assets/editorFrame/SH/*/素材): it skips them, and they are added to the APK below
WIDE=$( [ -d "$BASE/src/main/assets" ] && find "$BASE/src/main/assets" -name '*[! -~]*' -printf '%f\n' | sort -u | paste -sd: )
[ -n "$WIDE" ] && ASSETS+=(--ignore-assets "!.svn:!.git:.*:<dir>_*:!CVS:!thumbs.db:!picasa.ini:!*.scc:*~:$WIDE")
rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FW" \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -J "$GEN" --extra-packages "$PKGS" -F "$BUILD/resources.ap_"
if [ -n "$WIDE" ]; then python3 - "$BASE/src/main/assets" "$BUILD/resources.ap_" <<'PY'
import os, sys, zipfile
root, apk = sys.argv[1:3]
with zipfile.ZipFile(apk, 'a') as z:
    for d, _, files in os.walk(root):
        for f in files:
            path = os.path.join(d, f)
            name = 'assets/' + os.path.relpath(path, root)
            if not name.isascii():
                z.write(path, name)
PY
fi

