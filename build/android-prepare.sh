#!/usr/bin/env bash
# Called by exec-maven-plugin in the generate-sources phase (see pom.xml).
# 1. sqlite3 builds the database asset (named by the manifest's DATABASE meta-data) from the schema.
# 2. aapt (v1, Debian) compiles app res + the res of every unpacked AAR into target/resources.ap_
#    (with the assets) and writes R.java for the app package and every AAR package with resources.
# 3. The classes.jar (and libs/*.jar) of each AAR are unzipped into target/classes (main AARs) or
#    target/test-classes (test-scope AARs such as androidx.test:monitor).
set -euo pipefail

OUT=$1          # ${project.build.directory}
MANIFEST=$2     # AndroidManifest.xml
RES=$3          # app res/
ASSETS=$4       # app assets/
FRAMEWORK=$5    # framework-res.apk to link against
SCHEMA=$6       # database schema (SQL text)

AAR_MAIN=$OUT/aar/main
AAR_TEST=$OUT/aar/test
GEN=$OUT/generated-sources/r
ALL_ASSETS=$OUT/assets

for tool in aapt sqlite3 unzip; do
  command -v $tool >/dev/null || { echo "$tool not found: apt-get install -y aapt android-framework-res sqlite3 unzip" >&2; exit 1; }
done
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found: apt-get install -y android-framework-res" >&2; exit 1; }

rm -rf "$GEN" "$ALL_ASSETS"
mkdir -p "$GEN" "$OUT/classes" "$OUT/test-classes" "$ALL_ASSETS"

# The app's own assets, then the database built from the schema.
[ -d "$ASSETS" ] && cp -r "$ASSETS"/. "$ALL_ASSETS"/
db=$(tr '\n' ' ' < "$MANIFEST" | grep -o '<meta-data[^>]*"DATABASE"[^>]*>' | sed -n 's/.*android:value="\([^"]*\)".*/\1/p')
[ -n "$db" ] || { echo "no DATABASE meta-data in $MANIFEST" >&2; exit 1; }
sqlite3 "$ALL_ASSETS/$db" < "$SCHEMA"

# maven-dependency-plugin copied the .aar files here (it cannot unpack 'aar').
for f in "$AAR_MAIN"/*.aar "$AAR_TEST"/*.aar; do
  [ -f "$f" ] || continue
  d=${f%.aar}
  rm -rf "$d"; mkdir -p "$d"
  unzip -qo "$f" -d "$d"
done

# App res first: aapt v1 gives the first -S precedence; later ones are overlays.
res_args=(-S "$RES")
pkgs=()
for d in "$AAR_MAIN"/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
  fi
  # An AAR whose R.txt is non-empty has code that reads <its package>.R
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# the mobile-money SDK's code reads its own R
pkgs+=(com.rennovia.paymentsdk)
extra=$(IFS=:; echo "${pkgs[*]}")

aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${res_args[@]}" -A "$ALL_ASSETS" \
  -I "$FRAMEWORK" \
  -J "$GEN" \
  --extra-packages "$extra" \
  -F "$OUT/resources.ap_"
# The app's Manifest class (its custom permissions) is committed with the sources.
rm -f "$GEN/com/ralnevo/thepizzacompany/Manifest.java"

unzip_classes() { # $1 = jar, $2 = destination class dir; leaves out META-INF/
  local args=(-qo "$1" -d "$2")
  if unzip -Z1 "$1" | grep -q '^META-INF/'; then args+=(-x 'META-INF/*'); fi
  # exit 11 = nothing left to extract (support-v4's classes.jar holds only META-INF/)
  unzip "${args[@]}" || [ $? -eq 11 ]
}
unpack_jars() { # $1 = dir of unpacked AARs, $2 = destination class dir
  local d j
  for d in "$1"/*/; do
    for j in "$d"classes.jar "$d"libs/*.jar; do
      if [ -f "$j" ]; then unzip_classes "$j" "$2"; fi
    done
  done
}
unpack_jars "$AAR_MAIN" "$OUT/classes"
if [ -d "$AAR_TEST" ]; then unpack_jars "$AAR_TEST" "$OUT/test-classes"; fi
exit 0
