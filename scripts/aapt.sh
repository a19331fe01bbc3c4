#!/usr/bin/env bash
# Android resource step of the Maven build (run by maven-antrun-plugin in generate-sources).
# Needs: bash, aapt and framework-res.apk (Debian: apt-get install -y aapt android-framework-res),
# unzip (else the JDK's jar tool), sed, awk, grep, find.
#  1. unpack every AAR that maven-dependency-plugin copied to <build>/aar/{main,test}
#     (plexus-archiver has no 'aar' unarchiver, so unpack-dependencies can't do it);
#  2. link the app's res with every AAR's res using Debian's aapt (v1) against framework-res.apk,
#     generating R.java for the app and for every library package that has resources;
#  3. write com/android/tools/test_config.properties so that Robolectric (binary resources)
#     loads the linked resources.ap_ and the manifest.
# The AARs' classes.jar files are put on the class path by the antrun <unzip> that follows.
#
# usage: aapt.sh <basedir> <build-dir> <framework-res.apk> [jar-tool]
set -euo pipefail
trap 'echo "aapt.sh: failed at line $LINENO: $BASH_COMMAND" >&2' ERR

BASE=$1
OUT=$2
FRAMEWORK=$3
JAR=${4:-jar}
AAPT=${AAPT:-aapt}

MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_RES=$BASE/src/main/res
APP_ASSETS=$BASE/src/main/assets
GEN=$OUT/generated-sources/r
ANDROID_OUT=$OUT/android
APK=$ANDROID_OUT/resources.ap_
TEST_CONFIG=$OUT/test-classes/com/android/tools/test_config.properties

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "framework-res.apk not found at $FRAMEWORK: apt-get install -y android-framework-res" >&2; exit 1; }

# AARs carry res compiled for aapt2 and API 30+; aapt v1 against the API 29 framework-res.apk rejects
# some of it. sanitize_res rewrites an unpacked AAR's res (the app's own res is never touched):
#  - <id name="x"/>                          -> <item type="id" name="x"/>   ("Found tag id where item is expected")
#  - <attr format="float" name="android:alpha"/> in a declare-styleable        ("Attribute android:alpha has
#    already been defined": a framework attr can't be given a format)        -> the format is dropped
#  - <dimen name="x">30%</dimen>             -> <item type="dimen" format="fraction">   ("Fraction types not allowed")
#  - <macro name="x">v</macro> and @macro/x  -> v substituted, macros dropped  ("Found tag macro where item is expected")
#  - res/*-v30 ... -v99 folders              -> removed (they name framework resources API 29 lacks,
#                                               e.g. @android:color/system_neutral2_600 in material's color-v31)
#  - android:lStar (API 31; androidx.core >= 1.7, material >= 1.5) -> removed from declare-styleables and from
#    XML attributes; the library R field ColorStateListItem_android_lStar is then aliased to
#    ColorStateListItem_lStar (see gen_lib_r), which core's ColorStateListInflaterCompat reads as its fallback.
sanitize_res() {
  find "$1" -mindepth 1 -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])$' -exec rm -rf {} +
  find "$1" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
    -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
    -e 's#<attr name="android:lStar"[[:space:]]*/>##g' \
    -e 's#<dimen name="([^"]+)">([0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g'
  find "$1" -name '*.xml' -print0 | xargs -0 -r sed -i -E -e 's#[[:space:]]android:lStar="[^"]*"##g'
  local macros sedf
  macros=$(grep -rhoE '<macro name="[^"]+">[^<]*</macro>' "$1" || true)
  if [ -n "$macros" ]; then
    sedf=$(mktemp)
    printf '%s\n' "$macros" | sed -E 's#<macro name="([^"]+)">([^<]*)</macro>#\1\t\2#' |
      awk -F'\t' '{ v = $2; gsub(/[|&\\]/, "\\\\&", v); printf "s|@macro/%s([^A-Za-z0-9_]\\|$)|%s\\1|g\n", $1, v }' > "$sedf"
    for _ in 1 2 3; do   # a macro may name another
      { grep -rlZ '@macro/' "$1" || true; } | xargs -0 -r sed -i -E -f "$sedf"
    done
    find "$1" -name '*.xml' -print0 | xargs -0 -r sed -i -E 's#<macro name="[^"]+">[^<]*</macro>##g'
    rm -f "$sedf"
  fi
}

# 1. unpack: <dir>/x-1.0.aar -> <dir>/x-1.0/ (the repository layout keeps equal artifactIds apart;
#    the pom wipes <build>/aar at 'initialize', so what is here is exactly the current dependency set)
unpack() {
  local aar=$1 dest=${1%.aar}
  rm -rf "$dest" && mkdir -p "$dest"
  if command -v unzip >/dev/null; then unzip -q -o "$aar" -d "$dest"; else (cd "$dest" && "$JAR" xf "$aar"); fi
  if [ -d "$dest/res" ]; then sanitize_res "$dest/res"; fi
}
for scope in main test; do
  [ -d "$OUT/aar/$scope" ] || continue
  while IFS= read -r aar; do unpack "$aar"; done < <(find "$OUT/aar/$scope" -name '*.aar' | sort)
done

# flexible-adapter 5.1.0 (the only version served) ships class files of Java 21 (major 65), which
# javac 17 refuses; its code uses nothing newer than Java 17 offers, so its class files are marked 61.
python3 - "$OUT/aar" <<'PY'
import pathlib, sys, zipfile
for jar in pathlib.Path(sys.argv[1]).rglob('classes.jar'):
    with zipfile.ZipFile(jar) as z:
        entries = [(i, z.read(i)) for i in z.infolist()]
    if not any(i.filename.endswith('.class') and d[7] > 61 for i, d in entries):
        continue
    with zipfile.ZipFile(jar, 'w', zipfile.ZIP_DEFLATED) as z:
        for i, d in entries:
            if i.filename.endswith('.class') and d[7] > 61:
                d = d[:6] + bytes([0, 61]) + d[8:]
            z.writestr(i, d)
PY

# All classes.jar files are unzipped into one folder (target/classes): two Kotlin libraries whose
# META-INF/<module>.kotlin_module files share a name would hide one's top-level functions from kotlinc.
# The zip directory stores names uncompressed, so grep finds them without unzipping.
dups=$(find "$OUT/aar" -name classes.jar | while IFS= read -r j; do
          { grep -aoh 'META-INF/[A-Za-z0-9_.-]*\.kotlin_module' "$j" || true; } | sort -u   # named twice in a zip
        done | sort | uniq -d)
if [ -n "$dups" ]; then
  echo "aapt.sh: these Kotlin module files come from more than one AAR (rename or split): $dups" >&2
  exit 1
fi

# 2. aapt
app_pkg=$(grep -o 'package="[^"]*"' "$MANIFEST" | head -1 | cut -d'"' -f2)
res_args=(-S "$APP_RES")
asset_args=()
if [ -d "$APP_ASSETS" ]; then asset_args+=(-A "$APP_ASSETS"); fi
lib_rtxt=()   # "package<TAB>path/to/R.txt" of every AAR that has resources
while IFS= read -r m; do
  d=$(dirname "$m")
  # the support library's and android.arch's res clash with androidx's: their R comes from the link
  case "$d" in */com/android/support/*|*/android/arch/*) support=1 ;; *) support=0 ;; esac
  if [ $support = 0 ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
  fi
  if [ -d "$d/assets" ] && [ -n "$(ls -A "$d/assets")" ]; then
    asset_args+=(-A "$d/assets")
  fi
  if [ -s "$d/R.txt" ]; then
    p=$(grep -o 'package="[^"]*"' "$m" | head -1 | cut -d'"' -f2)
    if [ -n "$p" ] && [ "$p" != "$app_pkg" ]; then lib_rtxt+=("$p"$'\t'"$d/R.txt"); fi
  fi
done < <(find "$OUT/aar/main" -mindepth 2 -name AndroidManifest.xml 2>/dev/null | sort)

# aapt v1 resolves ids in file order and fails on a forward '@id/x' (aapt2 doesn't): declare every id
# that any XML file names, in a generated res folder of lowest precedence.
IDS_RES=$ANDROID_OUT/ids-res
mkdir -p "$IDS_RES/values"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  for ((i = 1; i < ${#res_args[@]}; i += 2)); do
    grep -rhoE '@\+?id/[A-Za-z0-9_]+' --include='*.xml' "${res_args[$i]}" || true
  done | sed -E 's#@\+?id/##' | sort -u | sed 's#.*#    <item type="id" name="&"/>#'
  echo '</resources>'
} > "$IDS_RES/values/ids.xml"
res_args+=(-S "$IDS_RES")

rm -rf "$GEN"
mkdir -p "$GEN" "$ANDROID_OUT" "$(dirname "$TEST_CONFIG")"

"$AAPT" package -f -m \
  -M "$MANIFEST" \
  "${res_args[@]}" \
  --auto-add-overlay \
  -I "$FRAMEWORK" \
  ${asset_args[@]+"${asset_args[@]}"} \
  -J "$GEN" \
  --output-text-symbols "$ANDROID_OUT" \
  -F "$APK"

# Library R classes, as AGP makes them: for each AAR, the symbols its R.txt lists, with the ids that
# this link gave them (from the app's R.txt). aapt's --extra-packages would instead repeat the
# whole app R (36k lines here) in every library package: 28 copies, 55 MB of Java, +10 s of javac.
gen_lib_r() {  # <package> <lib R.txt>
  local pkg=$1 rtxt=$2 out
  out=$GEN/${pkg//.//}/R.java
  mkdir -p "$(dirname "$out")"
  awk -v pkg="$pkg" -v lib="$rtxt" '
    FNR == NR {
      k = $2 " " $3
      if ($1 == "int[]") { v = $0; sub(/^[^{]*/, "", v); val[k] = v } else val[k] = $4
      next
    }
    {
      k = $2 " " $3
      if (!(k in val) && $2 == "styleable" && $3 ~ /_android_/) {
        # a framework attr dropped for aapt (android:lStar): alias its index to the same-named
        # app attr of the styleable (ColorStateListItem_android_lStar -> ColorStateListItem_lStar)
        alt = $3; sub(/_android_/, "_", alt)
        if (("styleable " alt) in val) { val[k] = val["styleable " alt]; aliased++ }
      }
      if (!(k in val)) { missing++; next }
      if (!($2 in seen)) { seen[$2] = 1; types[++nt] = $2 }
      body[$2] = body[$2] "        public static " $1 " " $3 " = " val[k] ";\n"
    }
    END {
      print "// generated by scripts/aapt.sh from " lib
      print "package " pkg ";"
      print ""
      print "public final class R {"
      print "    private R() {}"
      for (i = 1; i <= nt; i++) {
        print "    public static final class " types[i] " {"
        print "        private " types[i] "() {}"
        printf "%s", body[types[i]]
        print "    }"
      }
      print "}"
      if (aliased) printf "aapt.sh: %s: %d framework-attr indexes aliased\n", pkg, aliased > "/dev/stderr"
      if (missing) printf "aapt.sh: %s: %d symbols of %s not linked\n", pkg, missing, lib > "/dev/stderr"
    }' "$ANDROID_OUT/R.txt" "$rtxt" > "$out"
}
for entry in ${lib_rtxt[@]+"${lib_rtxt[@]}"}; do
  gen_lib_r "${entry%%$'\t'*}" "${entry#*$'\t'}"
done
# material's symbols under the package name of the design support library, which the older code imports
material_rtxt=$(find "$OUT/aar/main/com/google/android/material" -name R.txt | head -1)
[ -z "$material_rtxt" ] || gen_lib_r android.support.design "$material_rtxt"

# the app's own packages that import an R of their own name get the app's R (same ids), as
# aapt's --extra-packages would write it (and com.twitter.sdk.android, a kit served nowhere, whose
# R.id.video_view the older video screen looks up in the app's layout)
for pkg in ${APP_R_PACKAGES:-}; do
  mkdir -p "$GEN/${pkg//.//}"
  sed "s/^package $app_pkg;/package $pkg;/" "$GEN/${app_pkg//.//}/R.java" > "$GEN/${pkg//.//}/R.java"
done

# 3. Robolectric's Build System API file (keys read by org.robolectric.internal.DefaultManifestFactory)
cat > "$TEST_CONFIG" <<PROPS
# written by scripts/aapt.sh
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$app_pkg
PROPS

echo "aapt: linked $(( ${#res_args[@]} / 2 )) res folders; R.java for $app_pkg and ${#lib_rtxt[@]} library packages"
