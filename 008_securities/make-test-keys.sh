#!/bin/sh
# Makes throw-away test keys (never real ones) for the tests and the README example of 008_securities:
#   <out>/classpath/com/calbetra/zhnp/securities/ictax-config-provider.keystore   client key "pc" and the
#       trusted stand-in server certificate (password changeme, the setting
#       -Dictaxconfig.keystore.password of the tests and the README example)
#   <out>/classpath/com/calbetra/zhnp/securities/ictax-config-provider.truststore trusted ICTax online
#       certificate (password changeme)
#   <out>/ictax-online.keystore   the key store the service hands out in "certificate": ICTax user key and
#       trusted ICTax online certificate (password changeit, the setting -Dictaxconfig.key.password)
#   <out>/server.keystore, <out>/server.truststore   the stand-in service's (stubs/ictaxconfigservice) key
#       and the client certificate it accepts (password changeit)
# Usage: make-test-keys.sh [out directory, default target/test-keys]; KEYTOOL may name the keytool to use.
set -e
out=${1:-target/test-keys}
keytool=${KEYTOOL:-keytool}
cp=$out/classpath/com/calbetra/zhnp/securities
rm -rf "$out"
mkdir -p "$cp"

genkey() { # store password alias dname [extension]
	"$keytool" -genkeypair -keystore "$1" -storetype PKCS12 -storepass "$2" -alias "$3" -dname "$4" \
		-keyalg EC -groupname secp256r1 -validity 30 ${5:+-ext "$5"}
}
trust() { # from-store from-password alias to-store to-password
	"$keytool" -exportcert -keystore "$1" -storepass "$2" -alias "$3" -file "$out/$3.cer"
	"$keytool" -importcert -noprompt -keystore "$4" -storetype PKCS12 -storepass "$5" -alias "$3" -file "$out/$3.cer"
}

genkey "$out/server.keystore" changeit ictaxconfig-server "CN=localhost, O=ICTax config test service" \
	SAN=dns:localhost,ip:127.0.0.1
genkey "$cp/ictax-config-provider.keystore" changeme pc "CN=pc, O=ICTax config test client"
genkey "$out/ictax-online.keystore" changeit ictax-user "CN=ICTax test user"
genkey "$out/online.keystore" changeit ictax-online "CN=localhost, O=ICTax online test"

trust "$out/server.keystore" changeit ictaxconfig-server "$cp/ictax-config-provider.keystore" changeme
trust "$cp/ictax-config-provider.keystore" changeme pc "$out/server.truststore" changeit
trust "$out/online.keystore" changeit ictax-online "$cp/ictax-config-provider.truststore" changeme
trust "$out/online.keystore" changeit ictax-online "$out/ictax-online.keystore" changeit
rm -f "$out"/*.cer "$out/online.keystore"
