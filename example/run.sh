#!/usr/bin/env bash
# Starts the stand-in backend (unless one answers on 8790 already) and runs the example host app
# under Robolectric: it prints the first screen's texts and the result that reaches the host.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! (exec 3<>/dev/tcp/127.0.0.1/8790) 2>/dev/null; then
    (cd stubs/backend && npm ci --no-audit --no-fund >/dev/null)
    PORT=8790 node stubs/backend/server.js >/dev/null &
    trap 'kill $! 2>/dev/null || true' EXIT
    for _ in $(seq 1 100); do (exec 3<>/dev/tcp/127.0.0.1/8790) 2>/dev/null && break; sleep 0.2; done
fi
mvn -q -f tools/aar-ext/pom.xml install
python3 tools/aar2jar.py .
mvn -B -q test -Dtest=ExampleRun -Dsurefire.failIfNoSpecifiedTests=false "$@" | grep -aE 'First screen|Screenshot|Checkout result'
