#!/usr/bin/env bash
# Builds the backend stand-in if needed and runs it in the foreground.
# Usage: stubs/backend/run.sh [--port N] [--tos-version V] ...   (or PORT=N stubs/backend/run.sh)
set -euo pipefail
cd "$(dirname "$0")"
jar=target/backend.jar
if [ ! -f "$jar" ] || [ -n "$(find pom.xml src data -newer "$jar" -print -quit)" ]; then
  mvn -q -B package
fi
exec java -jar "$jar" "$@"
