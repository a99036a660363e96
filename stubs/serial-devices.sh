#!/bin/sh
# Stand-in for the serial devices of workstation 1 (WS01) in stubs/appserver-data.json: socat
# pseudo-terminals at the ports that workstation names, each with a far end to play the device.
#   /tmp/ttyABS-reader1  first bar code reader (BAR): scan with  echo 4711 > /tmp/ttyABS-reader1.feed
#   /tmp/ttyABS-reader2  second bar code reader (CHP): scan with echo 4712 > /tmp/ttyABS-reader2.feed
#   /tmp/ttyABS-scale    weighing scale: answers each request line with the weight written in
#                        /tmp/ttyABS-scale.weight, e.g.  echo 12.345 > /tmp/ttyABS-scale.weight
# Runs until it is stopped (Ctrl-C or kill), then ends its socat processes.
# "serial-devices.sh answer FILE" is the scale itself, run by socat on the far end.

if [ "$1" = answer ]; then
	while read -r request; do
		printf '%s\r\n' "$(cat "$2" 2>/dev/null)"
	done
	exit 0
fi

command -v socat >/dev/null || { echo "socat is not installed" >&2; exit 1; }
dir=/tmp/ttyABS
rm -f $dir-reader1 $dir-reader1.feed $dir-reader2 $dir-reader2.feed $dir-scale
[ -f $dir-scale.weight ] || echo 0.000 > $dir-scale.weight
pty=raw,echo=0
socat pty,$pty,link=$dir-reader1 pty,$pty,link=$dir-reader1.feed &
pids=$!
socat pty,$pty,link=$dir-reader2 pty,$pty,link=$dir-reader2.feed &
pids="$pids $!"
socat pty,$pty,link=$dir-scale EXEC:"sh $0 answer $dir-scale.weight" &
pids="$pids $!"
trap 'kill $pids 2>/dev/null; exit 0' INT TERM
echo "Serial devices ready: $dir-reader1, $dir-reader2, $dir-scale"
wait
