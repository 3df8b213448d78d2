#!/bin/bash
# Starts PostgreSQL (loopback) and parse-server on 127.0.0.1:1337. Safe to run again.
set -e
cd "$(dirname "$0")"
if ! command -v pg_ctlcluster >/dev/null || [ ! -d /etc/postgresql/15/main ]; then
  apt-get update
  apt-get install -y postgresql
fi
echo "listen_addresses = '127.0.0.1'" > /etc/postgresql/15/main/conf.d/10-loopback.conf
pg_ctlcluster 15 main status >/dev/null || pg_ctlcluster 15 main start
q() { runuser -u postgres -- psql -tAc "$1"; }
[ "$(q "SELECT 1 FROM pg_roles WHERE rolname='stockstalkers'")" = 1 ] ||
  q "CREATE ROLE stockstalkers LOGIN PASSWORD 'stockstalkers'"
[ "$(q "SELECT 1 FROM pg_database WHERE datname='stockstalkers'")" = 1 ] ||
  runuser -u postgres -- createdb -O stockstalkers stockstalkers
if [ ! -d node_modules ] || [ package-lock.json -nt node_modules/.package-lock.json ]; then
  npm ci --no-audit --no-fund
fi
health() { curl -s http://127.0.0.1:1337/parse/health | grep -q '"ok"'; }
health && exit 0
setsid nohup node index.js > server.log 2>&1 < /dev/null &
echo $! > server.pid
for i in $(seq 60); do
  health && { echo "parse-server up on http://127.0.0.1:1337/parse"; exit 0; }
  kill -0 "$(cat server.pid)" 2>/dev/null || break
  sleep 1
done
echo "parse-server did not start:" >&2
tail -n 30 server.log >&2
exit 1
