#!/usr/bin/env python3
# Stand-in for the Wi-Fi device: a TCP server on 127.0.0.1 at the port given as its argument
# that prints each line it receives.
import socket, sys

server = socket.create_server(('127.0.0.1', int(sys.argv[1])))
while True:
    conn, _ = server.accept()
    with conn, conn.makefile('rb') as lines:
        for line in lines:
            print(line.decode('utf-8', 'replace').rstrip('\n'), flush=True)
