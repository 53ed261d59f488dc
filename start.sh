#!/usr/bin/env bash
# Starts the host viewer stand-in with the plug-in's HETreeView; files given as arguments are opened.
# Builds the classes and lays out the install folder target/hdfview (the hdfview.root) first.
set -e
here=$(cd "$(dirname "$0")" && pwd)
(cd "$here" && mvn -q -B -DskipTests process-classes)
root="$here/target/hdfview"
exec java -Dhdfview.root="$root" -Djava.library.path="$root/lib/ext" \
    -cp "$here/target/classes:$(cat "$here/target/classpath.txt")" ncsa.hdf.view.HDFView "$@"
