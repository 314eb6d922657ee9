#!/bin/sh
# Runs the app from its launcher under Robolectric (src/test/java/.../host/HostRun.kt) against the backend replacement:
#   ./run.sh STEPS-FILE [port]      (see README; screenshots go to target/host/<steps file>/step-N.png)
# Uses the replacement server already listening on 127.0.0.1:port (default 3000), so that runs one after the other
# share its accounts; otherwise starts stubs/server there for this run alone and stops it at the end.
set -e
cd "$(dirname "$0")"
[ -f "$1" ] || { echo "usage: $0 STEPS-FILE [port]"; exit 2; }
steps=$(cd "$(dirname "$1")" && pwd)/$(basename "$1")
port=${2:-3000}
listening() { node -e "require('net').connect($port,'127.0.0.1').on('connect',()=>process.exit(0)).on('error',()=>process.exit(1))"; }
mkdir -p target
if listening; then
  echo "using the replacement server on 127.0.0.1:$port"
else
  stubs/server/start.sh "$port" > target/replacement-server.log 2>&1 &
  server=$!
  trap 'kill $server 2>/dev/null || true' EXIT
  n=0
  until listening; do
    n=$((n + 1)); [ $n -le 600 ] || { echo "the replacement server did not start: target/replacement-server.log"; exit 1; }
    sleep 0.2
  done
fi
mvn -B -q test -Dtest=HostRun -Dhost.script="$steps" -Dwbear.endpoint="http://127.0.0.1:$port" -Dsurefire.failIfNoSpecifiedTests=false
