#!/bin/bash
# Stands in for the app's chat server: runs Debian's prosody with prosody.cfg.lua on loopback.
#   start.sh [start]              start prosody (empty) in the background, wait until its port answers
#   start.sh register USER PASS   create the chat account USER (renewing its password if it exists)
#   start.sh stop                 stop the prosody started here
# Environment: PROSODY_DIR (data, pid and log; default target/prosody), PROSODY_PORT (default 5222).
set -e
HERE=$(cd "$(dirname "$0")" && pwd)
CFG="$HERE/prosody.cfg.lua"
DOMAIN=api.h2.tracker.example
PROSODY_DIR=$(mkdir -p "${PROSODY_DIR:-target/prosody}" && cd "${PROSODY_DIR:-target/prosody}" && pwd)
PROSODY_PORT=${PROSODY_PORT:-5222}
export PROSODY_DIR PROSODY_PORT
mkdir -p "$PROSODY_DIR/data" "$PROSODY_DIR/certs"

case "${1:-start}" in
  start)
    # The backend stand-in keeps its users in memory, so the chat server starts empty too.
    rm -rf "$PROSODY_DIR/data" && mkdir -p "$PROSODY_DIR/data"
    prosody --config "$CFG" -F > "$PROSODY_DIR/stdout.log" 2>&1 &
    echo $! > "$PROSODY_DIR/start.pid"
    i=0
    until (exec 3<>"/dev/tcp/127.0.0.1/$PROSODY_PORT") 2>/dev/null; do
      i=$((i + 1))
      if [ $i -gt 100 ] || ! kill -0 "$(cat "$PROSODY_DIR/start.pid")" 2>/dev/null; then
        echo "prosody did not start; see $PROSODY_DIR/prosody.log" >&2
        exit 1
      fi
      sleep 0.1
    done
    echo "prosody listening on 127.0.0.1:$PROSODY_PORT"
    ;;
  register)
    prosodyctl --config "$CFG" deluser "$2@$DOMAIN" > /dev/null 2>&1 || true
    prosodyctl --config "$CFG" register "$2" "$DOMAIN" "$3"
    ;;
  stop)
    [ -f "$PROSODY_DIR/start.pid" ] && kill "$(cat "$PROSODY_DIR/start.pid")" 2>/dev/null || true
    ;;
esac
