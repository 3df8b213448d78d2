#!/bin/bash
# Stops the parse-server started by start.sh (pid in server.pid).
cd "$(dirname "$0")"
[ -f server.pid ] || exit 0
pid=$(cat server.pid)
if grep -q index.js "/proc/$pid/cmdline" 2>/dev/null && kill "$pid"; then
  for i in $(seq 20); do kill -0 "$pid" 2>/dev/null || break; sleep 0.5; done
fi
rm -f server.pid
