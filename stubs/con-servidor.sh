#!/usr/bin/env bash
# Runs a command with the backend replacement (stubs/ServidorRecetas.java) serving on port 8089,
# the port of R.string.host, and stops the server after it. Run it from the project's root:
#   bash stubs/con-servidor.sh mvn -q test
cd "$(dirname "$0")/.." || exit 2
java stubs/ServidorRecetas.java 8089 > servidor.log 2>&1 &
pid=$!
trap 'kill $pid 2>/dev/null' EXIT
for _ in $(seq 1 60); do
    (exec 3<>/dev/tcp/127.0.0.1/8089) 2>/dev/null && break
    kill -0 $pid 2>/dev/null || { cat servidor.log; exit 1; }
    sleep 0.5
done
"$@"
