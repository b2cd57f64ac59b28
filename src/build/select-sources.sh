#!/usr/bin/env bash
# Copies the app's sources (src/main/java) and the stand-ins (stubs/) into $OUT, less the files
# that src/build/out-of-build.txt names (one path a line, from the project's top; '#' starts a
# comment). The Kotlin and Java compiles read $OUT only.
set -euo pipefail
cd "$(dirname "$0")/../.."
: "${OUT:?}"
rm -rf "$OUT"
mkdir -p "$OUT"
export LC_ALL=C
sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e '/^$/d' src/build/out-of-build.txt | sort -u > "$OUT.excluded"
roots=(src/main/java); [ -d stubs ] && roots+=(stubs)
find "${roots[@]}" -type f \( -name '*.java' -o -name '*.kt' \)  | sort |
  comm -23 - "$OUT.excluded" |
  while IFS= read -r f; do
    rel="${f#src/main/java/}"; rel="${rel#stubs/}"
    mkdir -p "$OUT/$(dirname "$rel")"
    cp "$f" "$OUT/$rel"
  done
