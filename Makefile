# Native part of the build, run by Maven (exec-maven-plugin) after the Java classes are compiled.
# Lays out the install folder $(ROOT) (the hdfview.root that the code reads).
ARCH      := $(shell dpkg-architecture -qDEB_HOST_MULTIARCH)
JAVA_HOME ?= $(shell dirname $$(dirname $$(readlink -f $$(which javac))))
TARGET    ?= target
ROOT      := $(TARGET)/hdfview
EXT       := $(ROOT)/lib/ext
CC        ?= gcc
CFLAGS    += -O2 -fPIC -Wall -Wno-unused-variable -I$(TARGET)/headers \
             -I$(JAVA_HOME)/include -I$(JAVA_HOME)/include/linux \
             -I/usr/include/hdf -I/usr/include/$(ARCH)/hdf -I/usr/include/hdf-eos5 \
             -I/usr/include/hdf5/serial -I/usr/include/gctp -I/usr/include/gdal -Istubs/c
H5DIR     := /usr/lib/$(ARCH)/hdf5/serial
H5LIBS    := -L$(H5DIR) -Wl,-rpath,$(H5DIR) -lhdf5 -lhdf5_hl
H4LIBS    := -lmfhdfalt -ldfalt
EOSLIBS   := -lhdfeos -lhe5_hdfeos -lgctp

# The outside tools behind SelmeFen2Library's tool natives (stubs/c/tool_*.c) link into jhdfeos2.
TOOLS     := $(wildcard stubs/c/tool_*.c)
LIBS      := $(if $(wildcard src/main/c/jhdfeos5.c),$(EXT)/libjhdfeos5.so) \
             $(if $(wildcard src/main/c/jhdfeos2.c),$(EXT)/libjhdfeos2.so) \
             $(if $(wildcard stubs/c/jhdf5.c),$(EXT)/libjhdf5.so) \
             $(if $(wildcard stubs/c/jhdf.c),$(EXT)/libjhdf.so)
MAKERS    := $(patsubst src/test/c/%.c,$(TARGET)/testmakers/%,$(wildcard src/test/c/*.c))

.PHONY: all install testdata
all: install $(LIBS)

install:
	mkdir -p $(EXT)/UsersGuide
	cp src/main/dist/UsersGuide/* $(EXT)/UsersGuide/
	cd $(TARGET)/classes && jar cf ../hdfview/lib/ext/selmefen.jar selmefen

$(EXT)/libjhdfeos5.so: src/main/c/jhdfeos5.c
	$(CC) $(CFLAGS) -shared -o $@ $^ $(EOSLIBS) $(H5LIBS) $(H4LIBS) -lm

$(EXT)/libjhdfeos2.so: src/main/c/jhdfeos2.c $(TOOLS)
	$(CC) $(CFLAGS) -shared -o $@ $^ $(EOSLIBS) $(H5LIBS) $(H4LIBS) $(if $(TOOLS),-lgdal) -lm

$(EXT)/libjhdf5.so: stubs/c/jhdf5.c
	$(CC) $(CFLAGS) -shared -o $@ $^ $(H5LIBS)

$(EXT)/libjhdf.so: stubs/c/jhdf.c
	$(CC) $(CFLAGS) -shared -o $@ $^ $(H4LIBS)

# Test data: each maker in src/test/c/ writes its files into $(TARGET)/testdata.
testdata: $(MAKERS)
	mkdir -p $(TARGET)/testdata
	for m in $(MAKERS); do $$m $(TARGET)/testdata || exit 1; done

$(TARGET)/testmakers/%: src/test/c/%.c
	mkdir -p $(TARGET)/testmakers
	$(CC) $(CFLAGS) -o $@ $< $(EOSLIBS) $(H5LIBS) $(H4LIBS) -lm
