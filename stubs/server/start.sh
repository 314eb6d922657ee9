#!/bin/sh
# Starts the backend replacement (server.js) on 127.0.0.1, port $1 (default 3000).
# Installs its node packages from package-lock.json first when they are missing.
set -e
cd "$(dirname "$0")"
if [ ! -d node_modules/socket.io ]; then
  npm ci --no-audit --no-fund
fi
exec node server.js "${1:-3000}"
