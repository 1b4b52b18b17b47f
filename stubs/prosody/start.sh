#!/bin/bash
# Stand-in chat server: starts Debian's prosody with stubs/prosody/prosody.cfg.lua on
# 127.0.0.1:5222, its data in a fresh temp dir (or $PROSODY_DATA when set), and waits until the
# port answers. Prints the data dir; the pid is in <data dir>/prosody.pid. Stop: kill that pid.
DIR=$(cd "$(dirname "$0")" && pwd)
PROSODY_DATA=${PROSODY_DATA:-$(mktemp -d /tmp/prosody-teachhub.XXXXXX)}
export PROSODY_DATA
mkdir -p "$PROSODY_DATA"
[ "$(id -u)" = 0 ] && id prosody >/dev/null 2>&1 && chown prosody "$PROSODY_DATA"
prosody --config "$DIR/prosody.cfg.lua" -D >"$PROSODY_DATA/console.log" 2>&1
i=0
while ! (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; do
  i=$((i+1)); [ $i -gt 100 ] && { echo "prosody did not start, see $PROSODY_DATA" >&2; exit 1; }
  sleep 0.1
done
echo "$PROSODY_DATA"
