#!/usr/bin/env bash
# Starts the stand-ins in the background on this machine and waits until they listen:
# the backend (stubs/backend, port 8080) and the Sigis relay (stubs/relay, port 4001).
# Logs and pids go to stubs/.run/. Stop them with: bash stubs/stop.sh
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p .run
start() { # name port
  if (exec 3<>"/dev/tcp/127.0.0.1/$2") 2>/dev/null; then echo "$1: already listening on $2"; return; fi
  nohup bash "$1/run.sh" > ".run/$1.log" 2>&1 &
  echo $! > ".run/$1.pid"
  for _ in $(seq 1 600); do
    if (exec 3<>"/dev/tcp/127.0.0.1/$2") 2>/dev/null; then echo "$1: listening on $2"; return; fi
    kill -0 "$(cat ".run/$1.pid")" 2>/dev/null || { cat ".run/$1.log"; echo "$1 failed to start" >&2; exit 1; }
    sleep 0.5
  done
  echo "$1 did not start in time" >&2; cat ".run/$1.log"; exit 1
}
start backend 8080
start relay 4001
