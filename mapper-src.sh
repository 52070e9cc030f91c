#!/usr/bin/env bash
# Run by Maven (antrun app-sources, after the copy). usage: mapper-src.sh <basedir> <target-dir> <app-package>
# The app's DataBinderMapperImpl names every binding class. The compiled copy in target/app-src answers
# null for a layout whose binding is still left out of the build (pom.xml list), so the mapper and the
# bindings that do compile are built now; each binding comes back into the mapper when its line goes.
set -euo pipefail
BASE=$1; TARGET=$2; PKG=$3
REL=${PKG//.//}/DataBinderMapperImpl.java
SRC=$BASE/src/main/java/$REL; OUT=$TARGET/app-src/$REL
[ -f "$OUT" ] || exit 0
cp "$SRC" "$OUT"
for c in $(sed -n 's/.*return new \([A-Za-z0-9_]*\)(component, view);.*/\1/p' "$SRC"); do
  if [ -z "$(find "$TARGET/app-src" -name "$c.java" -print -quit)" ]; then
    sed -i -e "/^import .*\.$c;/d" \
      -e "s|return new $c(component, view);|return null; // $c is left out of the build (pom.xml)|" "$OUT"
  fi
done
