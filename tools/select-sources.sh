#!/bin/bash
# Links the listed sources (files, or folders with their subfolders) of src/main/java into one folder that
# javac and kotlinc compile, so that the build takes only what compiles so far.
# Called by exec-maven-plugin in generate-sources:  tools/select-sources.sh <src/main/java> <out> <path>...
set -euo pipefail
SRC=$1; OUT=$2; shift 2
rm -rf "$OUT"; mkdir -p "$OUT"
for path in "$@"; do
  [ -e "$SRC/$path" ] || { echo "select-sources: no $SRC/$path" >&2; exit 1; }
  (cd "$SRC" && find "$path" -type f \( -name '*.java' -o -name '*.kt' \)) | while read -r f; do
    mkdir -p "$OUT/$(dirname "$f")"
    ln -sf "$SRC/$f" "$OUT/$f"
  done
done
