#!/usr/bin/env bash
# Starts the voice-assistant relay stand-in in the foreground (builds target/relay.jar first if
# it is missing or older than the sources). Args: [--port N] [--speak-ms N]; env PORT also works.
set -euo pipefail
cd "$(dirname "$0")"
jar=target/relay.jar
if [ ! -f "$jar" ] || [ -n "$(find pom.xml src -newer "$jar" -print -quit)" ]; then
  mvn -q -B -DskipTests package >&2
fi
exec java -jar "$jar" "$@"
