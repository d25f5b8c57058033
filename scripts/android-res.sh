#!/usr/bin/env bash
# Called by Maven (generate-sources) after dependency:build-classpath wrote the paths of all
# AAR dependencies to target/aars.txt.
# Usage: android-res.sh <package of the app's R class> [more library packages to generate R for]
#  1. unpacks every AAR to target/aars/<name>/ and its classes.jar (+ libs/*.jar) into
#     target/classes, so kotlinc, javac and surefire see the library classes;
#  2. runs aapt over src/main/res + every AAR's res/ (app wins over libraries) + src/main/assets
#     to build target/resources.ap_ (read by Robolectric, see test_config.properties) and the R
#     classes of the app and of the library packages whose R is used, compiled into target/classes.
set -euo pipefail
cd "$(dirname "$0")/.."
NS=$1 T=target
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
JAVAC=${JAVA_HOME:+$JAVA_HOME/bin/}javac

# 1. classes -- start over whenever the set of AARs changed (no stale classes)
cmp -s $T/aars.txt $T/aars/.list || rm -rf $T/aars $T/classes
mkdir -p $T/aars $T/classes/META-INF/services
for aar in $(tr ':' ' ' < $T/aars.txt); do
  n=$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")-$(basename "$aar" .aar)  # <group tail>-<artifact>-<version>
  d=$T/aars/$n
  [ -d "$d" ] && continue
  unzip -qo "$aar" -d "$d"
  # aapt (v1) doesn't know the aapt2-only <id name=".."/> tag
  [ -d "$d/res" ] && find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -qo "$jar" -x 'META-INF/*' -d $T/classes 2>/dev/null || [ $? = 11 ]   # 11: jar has only META-INF
    # Kotlin module files (needed to see top-level functions) under unique names; merge services
    for m in $(unzip -Z1 "$jar" 'META-INF/*.kotlin_module' 2>/dev/null); do
      unzip -p "$jar" "$m" > "$T/classes/META-INF/$n-$(basename "$m")"
    done
    for s in $(unzip -Z1 "$jar" 'META-INF/services/*' 2>/dev/null | grep -v '/$'); do
      { unzip -p "$jar" "$s"; echo; } >> "$T/classes/$s"
    done
  done
done
cp $T/aars.txt $T/aars/.list

# 2. resources (skipped when no input changed)
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
stamp=$( { cat $T/aars/.list; find src/main/AndroidManifest.xml src/main/res src/main/assets -printf '%p %T@ %s\n' 2>/dev/null | sort || true; } | md5sum)
[ -f $T/resources.ap_ ] && [ "$stamp" = "$(cat $T/res.stamp 2>/dev/null)" ] && exit 0
# R classes: the app's, plus one per library package that library code actually references
# (R.java for all ~100 packages, each holding every id, takes aapt+javac many seconds)
refs=$(find $T/classes -name '*.class' ! -name 'R.class' ! -name 'R$*.class' -print0 | xargs -0 grep -hoaE '[A-Za-z0-9_/]+/R\$' | sort -u)
args=(-S src/main/res); pkgs=("${@:2}")
for d in $T/aars/*/; do
  [ -d "$d/res" ] && args+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  grep -qF "${p//.//}/R\$" <<<"$refs" && pkgs+=("$p")
done
rm -rf $T/r-src && mkdir -p $T/r-src
# framework-res.apk is API 29: drop library lines that use newer android: attributes (e.g. android:lStar)
for try in 1 2 3 4 5 6 7 8 9 10; do
  out=$(aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -I "$FRAMEWORK" "${args[@]}" "${assets[@]}" \
    --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
    --custom-package "$NS" -J $T/r-src -F $T/resources.ap_ 2>&1) && break
  new=$( { grep -oE "attribute android:\w+|'android:\w+'" <<<"$out" | grep -oE 'android:\w+'
           grep -oE "attribute '\w+' in package 'android'" <<<"$out" | sed -E "s/attribute '(\w+)'.*/android:\1/"; } | sort -u || true)
  [ -n "$new" ] && [ $try -lt 10 ] || { echo "$out" >&2; exit 1; }
  for a in $new; do
    echo "android-res.sh: removing $a (newer than framework-res.apk) from library resources"
    { grep -rlF --include='*.xml' "$a" $T/aars/*/res || true; } | xargs -r perl -0777 -pi -e \
      "s#<item name=\"$a\"[^>]*?/>##g; s#<item name=\"$a\"[^>]*>.*?</item>##gs; s#<attr name=\"$a\"[^>]*/>##g; s#\s$a=\"[^\"]*\"##g"
  done
done
rm -f $T/r-src/${NS//.//}/R.java   # the committed src/main/java R.java is the app's R class
"$JAVAC" -nowarn -encoding UTF-8 -d $T/classes $(find $T/r-src -name R.java)
echo "$stamp" > $T/res.stamp
