#!/usr/bin/env bash
# Explode AARs copied by maven-dependency-plugin; put compile-scope AAR classes into
# target/aar-classes (Kotlin) AND target/classes (javac, surefire), test-scope AAR classes into
# target/test-classes;
# compile all resources with aapt2 and link them into a resources apk + R.java.
# All inputs come from environment variables set by maven-antrun-plugin (pom.xml).
set -euo pipefail

: "${BUILD_DIR:?}" "${CLASSES_DIR:?}" "${AAR_CLASSES_DIR:?}" "${TEST_CLASSES_DIR:?}" "${FRAMEWORK_RES:?}"
: "${MANIFEST:?}" "${APP_RES:?}" "${STABLE_IDS:?}" "${RES_APK:?}" "${R_GEN_DIR:?}"
AAPT2="${AAPT2:-aapt2}"

AARS="$BUILD_DIR/aars"            # *.aar files (copy-dependencies)
EXPLODED="$BUILD_DIR/aar"         # exploded AARs
COMPILED="$BUILD_DIR/aapt/compiled"

rm -rf "$EXPLODED" "$COMPILED" "$R_GEN_DIR" "$AAR_CLASSES_DIR"
mkdir -p "$EXPLODED" "$COMPILED" "$R_GEN_DIR" "$CLASSES_DIR" "$TEST_CLASSES_DIR" "$(dirname "$RES_APK")"

explode() { # $1=scope(main|test) $2=classes dir
  local scope="$1" dest="$2" aar name dir jar
  for aar in "$AARS/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    name="$(basename "$aar" .aar)"
    dir="$EXPLODED/$scope/$name"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    # classes.jar + libs/*.jar -> classes dir (compile/test classpath)
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -e "$jar" ] || continue
      unzip -q -o "$jar" -d "$dest" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA'
    done
  done
}
explode main "$AAR_CLASSES_DIR"
# javac and surefire only see target/classes: copy the AAR classes there as well
cp -a "$AAR_CLASSES_DIR"/. "$CLASSES_DIR"/
explode test "$TEST_CLASSES_DIR"

# aapt2 compile: one archive per library with resources, app last
overlays=()
packages=()
app_pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)"
for dir in "$EXPLODED"/main/*; do
  name="$(basename "$dir")"
  if [ -d "$dir/res" ] && [ -n "$(find "$dir/res" -type f -print -quit)" ]; then
    "$AAPT2" compile --dir "$dir/res" -o "$COMPILED/$name.zip"
    overlays+=(-R "$COMPILED/$name.zip")
  fi
  # library packages that need an R class: those whose R.txt is not empty
  if [ -s "$dir/R.txt" ]; then
    pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    [ -n "$pkg" ] && [ "$pkg" != "$app_pkg" ] && packages+=("$pkg")
  fi
done
"$AAPT2" compile --dir "$APP_RES" -o "$COMPILED/app.zip"
overlays+=(-R "$COMPILED/app.zip")

# assets: the app's own, then those of the libraries (as an Android build merges them)
assets=()
[ -d "$(dirname "$APP_RES")/assets" ] && assets+=(-A "$(dirname "$APP_RES")/assets")
for dir in "$EXPLODED"/main/*/assets; do
  [ -d "$dir" ] && assets+=(-A "$dir")
done

extra_packages="$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)"

# Stable ids: every id keeps the value that com/view/ids/ViewIds.java gives the same name, and the
# lines of $STABLE_IDS (the raw sounds that NotificationHelper addresses by number) keep theirs.
stable="$BUILD_DIR/aapt/stable-ids.txt"
{
  cat "$STABLE_IDS"
  sed -n 's/.*public static final int \([A-Za-z0-9_]*\) *= *\([0-9]*\);.*/\1 \2/p' \
    "$(dirname "$MANIFEST")/java/com/view/ids/ViewIds.java" |
    while read -r name value; do printf '%s:id/%s = 0x%x\n' "$app_pkg" "$name" "$value"; done
} > "$stable"

set -x
"$AAPT2" link \
  -o "$RES_APK" \
  -I "$FRAMEWORK_RES" \
  --manifest "$MANIFEST" \
  --auto-add-overlay \
  --java "$R_GEN_DIR" \
  --extra-packages "$extra_packages" \
  --stable-ids "$stable" \
  --emit-ids "$BUILD_DIR/aapt/emitted-ids.txt" \
  --output-text-symbols "$BUILD_DIR/aapt/R.txt" \
  "${assets[@]}" \
  "${overlays[@]}"
set +x

# BuildConfig, in the manifest's package, with the member the code reads
mkdir -p "$R_GEN_DIR/${app_pkg//.//}"
cat > "$R_GEN_DIR/${app_pkg//.//}/BuildConfig.java" <<JAVA
package $app_pkg;

public final class BuildConfig {
  public static final String APPLICATION_ID = "$app_pkg";
}
JAVA
