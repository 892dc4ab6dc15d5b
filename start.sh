#!/usr/bin/env bash
# Starts the example session: the stand-in game with the mod loaded, reading commands from standard input.
# Builds first when the build is missing. Extra arguments are passed to java (e.g. -Dfabric.gameDir=somewhere).
cd "$(dirname "$0")" || exit 1
[[ -f stubs/target/relativeblocks-stubs.jar && -f mod/target/classpath.txt ]] || mvn -q -DskipTests install >&2 || exit 1
exec java -javaagent:stubs/target/relativeblocks-stubs.jar "$@" \
    -cp "mod/target/classes:$(cat mod/target/classpath.txt)" net.fabricmc.loader.impl.launch.Knot
