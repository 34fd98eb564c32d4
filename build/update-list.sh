#!/bin/bash
# Brings build/not-compiling.txt up to date: the files that fail in a full compile (from its log,
# `mvn -B -Pfull compile > LOG`; both kotlinc's and, where it ran, javac's errors count) go onto the list,
# then the normal build is repeated, each file that fails going onto the list too, until the build passes.
# Usage: build/update-list.sh [FULL_COMPILE_LOG...]
set -u
cd "$(dirname "$0")/.."
list=build/not-compiling.txt
paths() { # error lines -> project-relative paths of the files they name
  grep -E '^\[ERROR\] (file://)?/' "$@" | sed -E 's#^\[ERROR\] (file://)?##; s#(\.kt|\.java)(:| ).*#\1#' \
    | sed -E "s#^.*/build-src/main/#src/main/java/#; s#^.*/build-src/stubs/#stubs/#" \
    | grep -E '^(src/main/java|stubs)/' | sort -u
}
if [ $# -gt 0 ]; then
  { grep -E '^#' $list 2>/dev/null; paths "$@"; } > $list.new; mv $list.new $list
fi

# the class folder as generate-sources leaves it (AAR classes, R): each round starts from it
MAVEN_OPTS="${MAVEN_OPTS:--Xmx16g -Xss16m}" mvn -B -o clean generate-sources > build/update-list.log 2>&1 || { echo "generate-sources fails: see build/update-list.log"; exit 1; }
cp -a target/classes target/update-list-base
for i in $(seq 1 40); do
  rm -rf target/classes && cp -a target/update-list-base target/classes
  java build/PrepareSources.java $list target/build-src list main=src/main/java stubs=stubs > /dev/null
  MAVEN_OPTS="${MAVEN_OPTS:--Xmx16g -Xss16m}" mvn -B -o compile -Dmaven.antrun.skip=true > build/update-list.log 2>&1 && { echo "build passes; $(grep -cv '^#' $list) files on the list"; exit 0; }
  new=$(paths build/update-list.log | grep -vxF -f <(grep -v '^#' $list) || true)
  if [ -z "$new" ]; then echo "build fails on something that is not a file's error: see build/update-list.log"; exit 1; fi
  echo "round $i: $(echo "$new" | wc -l) more files onto the list"
  { grep -E '^#' $list; { grep -vE '^#' $list; echo "$new"; } | sort -u; } > $list.new && mv $list.new $list
done
exit 1
