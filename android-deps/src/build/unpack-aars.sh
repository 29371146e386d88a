#!/usr/bin/env bash
# Unpacks each AAR of $1 into $2/NAME (NAME = file name without .aar).
set -euo pipefail
mkdir -p "$2"
for aar in "$1"/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$2/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && unzip -qo "$aar")
  fi
done
