# Stand-in for the Gainspan radio's flash memory, shared by the radio flash tool stand-ins (bin/gs_*.exe); sourced, not run.
#
# The tools reach the radio over the lock's serial port (-S<port>) while the lock passes the line through to its radio
# (the radio tunnel). The radio of the stand-in lock on /dev/ttyUSB9N keeps its flash in the folder
# $STANDIN_LOCK_DIR/ttyUSB9N.radio (default /tmp/standin-lock), made on first use:
#   info.bin      the information block, 8 KiB from 0x0801E000: FF where erased; the factory MAC sits at 0x0801F802
#                 (6 bytes, after 2 header bytes at 0x0801F800), in the page 0x0801F800-0x0801FFFF
#   wlan.bin      WLAN firmware, app0.bin, app1.bin the two application images (a missing file is an erased area)
#   sflash/ADDR   what was written to the serial (external) flash at ADDR
#   image.bin, superblock.bin   the GS2011's single image and superblock
#   tools.log     one line per tool run
# The radio answers only in the mode the lock last started it in (its state file ttyUSB9N.state, radio.actions):
# program mode for gs_flashprogram, run mode for gs_sfp.

INFO_BASE=$((0x0801E000))
INFO_SIZE=$((0x2000))
X4X_PAGE=$((0x0801F800))

# radio_open PORTARG: PORTARG is what follows -S. The program passes the port name without its first three
# characters ("COM12" -> "12"; "/dev/ttyUSB90" -> "v/ttyUSB90"). Sets port, name, radio, state; fails if no
# stand-in lock answers on that port.
radio_open() {
	local arg=$1
	case "$arg" in
	[0-9]*) port=COM$arg ;;
	*) port=/de$arg ;;
	esac
	name=${port##*/}
	local run=${STANDIN_LOCK_DIR:-/tmp/standin-lock}
	state=$run/$name.state
	radio=$run/$name.radio
	if [ ! -e "$port" ] || [ ! -f "$state" ]; then
		echo "Unable to open port $port" >&2
		return 1
	fi
	if [ ! -d "$radio" ]; then
		mkdir -p "$radio/sflash"
		head -c "$INFO_SIZE" /dev/zero | tr '\0' '\377' > "$radio/info.bin"
		# Factory MAC: the Gainspan prefix 00:1D:C9 and three bytes from the port name.
		local sum
		sum=$(printf '%s' "$name" | cksum | cut -d' ' -f1)
		printf "\\x00\\x06\\x00\\x1d\\xc9\\x$(printf %02x $((sum >> 16 & 255)))\\x$(printf %02x $((sum >> 8 & 255)))\\x$(printf %02x $((sum & 255)))" |
			dd of="$radio/info.bin" bs=1 seek=$((X4X_PAGE - INFO_BASE)) conv=notrunc status=none
	fi
	echo "$(date +%T) $(basename "$0") $ARGS" >> "$radio/tools.log"
}

# radio_module: GS1500 or GS2011, from the lock's serial number (state traits).
radio_module() {
	sed -n 's/^traits=.* network=\([A-Z0-9]*\).*/\1/p' "$state"
}

# radio_mode: program or run, as the lock last started the radio: DEVICESPECIFIC PGMMODE starts it in program mode;
# RUNMODE, or the lock attaching it again (BEGINCONFIG ATTACH), in run mode.
radio_mode() {
	local last
	last=$(sed -n 's/^radio.actions=//p' "$state" | tr ',' '\n' | grep -E '^(PGMMODE|RUNMODE|BEGIN)$' | tail -1)
	[ "$last" = PGMMODE ] && echo program || echo run
}

# info_offset ADDR LENGTH: offset of ADDR in info.bin; fails when the range is outside the block.
info_offset() {
	local address=$(($1)) length=$2
	if [ "$address" -lt "$INFO_BASE" ] || [ $((address + length)) -gt $((INFO_BASE + INFO_SIZE)) ]; then
		echo "Address $1 (+$length) is outside the flash" >&2
		return 1
	fi
	echo $((address - INFO_BASE))
}

# need_file FILE: fails when the tool cannot read FILE.
need_file() {
	if [ ! -f "$1" ]; then
		echo "Cannot open file $1" >&2
		return 1
	fi
}
