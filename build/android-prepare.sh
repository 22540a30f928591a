#!/usr/bin/env bash
# Android build steps Maven can't do by itself.  Two modes:
#   android-prepare.sh unpack AARDIR CLASSDIR
#       unzip each AARDIR/*.aar into AARDIR/<name>/ and its classes.jar (+ libs/*.jar) into CLASSDIR
#   android-prepare.sh aapt
#       env: AARS (folder of unpacked AARs), FRAMEWORK_RES, APP_PACKAGE, MANIFEST, RES, [ASSETS], OUT, SRC, [OWN_PACKAGES]
#       -> $OUT/generated-sources/aapt/**/R.java (app + every AAR package that has resources)
#       -> $OUT/resources.ap_ (the resources APK Robolectric loads)
set -euo pipefail
xzip() { # xzip ARCHIVE DEST [excluded entries...]; unzip exits 11 when an exclude matched nothing
  local a=$1 d=$2; shift 2
  if command -v unzip >/dev/null; then unzip -qqo "$a" -d "$d" ${1+-x "$@"} 2>/dev/null || [ $? -eq 11 ]
  else (mkdir -p "$d" && cd "$d" && jar xf "$a"); fi
}
if [ "$1" = unpack ]; then
  dir=$2 classes=$3; mkdir -p "$classes"
  for aar in "$dir"/*.aar; do
    [ -e "$aar" ] || continue
    x="${aar%.aar}"; [ "$x/.unpacked" -nt "$aar" ] && continue
    rm -rf "$x"; xzip "$aar" "$x"
    for j in "$x/classes.jar" "$x"/libs/*.jar; do
      [ -f "$j" ] && xzip "$j" "$classes" 'META-INF/MANIFEST.MF' 'META-INF/versions/*'
    done
    touch "$x/.unpacked"
  done
  exit 0
fi

STAGE="$OUT/aapt-res"; GEN="$OUT/generated-sources/aapt"; LOG="$OUT/aapt.log"
rm -rf "$STAGE" "$GEN"; mkdir -p "$STAGE" "$GEN"
args=(); pkgs=()
for aar in "$AARS"/*/; do
  name=$(basename "$aar")
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    cp -r "$aar/res" "$STAGE/$name"; args+=(-S "$STAGE/$name")
    # aapt2-only shorthand in AAR values: <id name="x"/> -> <item type="id" name="x"/>
    find "$STAGE/$name" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    # android: attributes re-declared with a format inside a styleable (aapt1 says "already defined")
    find "$STAGE/$name" -path '*/values*/*.xml' -exec sed -i -E 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' {} +
    # aapt2-only <macro>: inlined
    grep -rq '<macro ' "$STAGE/$name" && perl "$(dirname "$0")/inline-macros.pl" "$STAGE/$name"
    # resources for API 30+ name framework resources that API 29's framework-res lacks
    find "$STAGE/$name" -maxdepth 1 -type d -regex '.*-v3[0-9].*' -exec rm -rf {} +
    # aapt1 takes a fraction as a dimen only when the item says so
    find "$STAGE/$name" -path '*/values*/*.xml' -exec sed -i -E 's#<dimen name="([^"]+)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
    # aapt1 wants @+id where aapt2 takes a forward @id reference
    find "$STAGE/$name" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  fi
  if [ -s "$aar/R.txt" ] && [ -f "$aar/AndroidManifest.xml" ]; then
    p=$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    # a package whose R.java is committed keeps that one (with its pinned ids)
    [ -n "$p" ] && [ "$p" != "$APP_PACKAGE" ] && [ ! -f "$SRC/${p//.//}/R.java" ] && pkgs+=("$p")
  fi
done
# the project's own packages whose R is generated (OWN_PACKAGES, colon-separated) join the AARs'
for p in ${OWN_PACKAGES//:/ }; do pkgs+=("$p"); done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
app=(-M "$MANIFEST" -S "$RES"); [ -n "${ASSETS:-}" ] && [ -d "$ASSETS" ] && app+=(-A "$ASSETS")
# framework-res.apk is API 29: AAR resources naming newer android: attributes are stripped,
# pass by pass, from the staged copies (each pass removes what aapt reported).
for pass in $(seq 1 10); do
  if aapt package -f -m --auto-add-overlay --min-sdk-version 23 --target-sdk-version 35 \
       "${app[@]}" "${args[@]}" -I "$FRAMEWORK_RES" -J "$GEN" -F "$OUT/resources.ap_" \
       --extra-packages "$extra" >"$LOG" 2>&1; then
    echo "aapt: OK (pass $pass, $(( ${#args[@]} / 2 )) AAR res folders, ${#pkgs[@]} extra R packages)"; exit 0
  fi
  attrs=$( { grep -oE "(attr|attribute) '(android:)?[A-Za-z0-9_]+'( in package 'android')?" "$LOG" \
              | sed -E "s/.*'(android:)?([A-Za-z0-9_]+)'.*/\2/" || true
            grep -oE "unable to find attribute android:[A-Za-z0-9_]+" "$LOG" | sed 's/.*android://' || true; } | sort -u)
  if [ -z "$attrs" ]; then cat "$LOG" >&2; exit 1; fi
  echo "aapt pass $pass: stripping android attrs missing from framework-res: $(echo $attrs)"
  for a in $attrs; do
    grep -rlE "name=\"android:$a\"|android:$a=" "$STAGE" | while read -r f; do
      A="$a" perl -0pi -e 's#<item name="android:$ENV{A}"\s*>.*?</item>##gs; s#<(attr|item) name="android:$ENV{A}"[^>]*/>##g; s#\s+android:$ENV{A}="[^"]*"##g' "$f"
    done
  done
done
cat "$LOG" >&2; exit 1
