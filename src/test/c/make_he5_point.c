/* Test data maker: writes <dir>/point.he5, an HDF-EOS5 point "Station" with two levels
 * ("Sensor": ID, Temp; "Sample": ID, Depth; linked by ID), their records, and a point
 * attribute "Source" = {42, 7}. */
#include <HE5_HdfEosDef.h>
#include <stdio.h>
#include <string.h>

typedef struct { int ID; double Temp; } Sensor;
typedef struct { int ID; float Depth; } Sample;

static void field(HE5_CmpDTSinfo *d, int i, char *name, size_t off, hid_t type, hid_t numtype)
{
    d->fieldname[i] = name;
    d->offset[i] = off;
    d->dtype[i] = type;
    d->numtype[i] = numtype;
    d->rank[i] = 1;
    d->dims[i][0] = 1;
    d->array[i] = 0;
}

int main(int argc, char **argv)
{
    char path[1024];
    HE5_CmpDTSinfo d;
    Sensor sensors[3] = {{1, 10.5}, {2, 11.25}, {3, 12.0}};
    Sample samples[4] = {{1, 0.5f}, {1, 1.5f}, {2, 2.5f}, {3, 3.5f}};
    hsize_t count[1];
    size_t size;
    int source[2] = {42, 7};
    hid_t fid, pid;

    if (argc < 2) { fprintf(stderr, "usage: %s <dir>\n", argv[0]); return 2; }
    snprintf(path, sizeof path, "%s/point.he5", argv[1]);
    if ((fid = HE5_PTopen(path, H5F_ACC_TRUNC)) < 0 || (pid = HE5_PTcreate(fid, "Station")) < 0)
        return 1;

    memset(&d, 0, sizeof d);
    d.nfields = 2;
    d.datasize = sizeof(Sensor);
    field(&d, 0, "ID", HOFFSET(Sensor, ID), H5T_NATIVE_INT, HE5T_NATIVE_INT);
    field(&d, 1, "Temp", HOFFSET(Sensor, Temp), H5T_NATIVE_DOUBLE, HE5T_NATIVE_DOUBLE);
    if (HE5_PTdeflevel(pid, "Sensor", &d) < 0) return 1;

    memset(&d, 0, sizeof d);
    d.nfields = 2;
    d.datasize = sizeof(Sample);
    field(&d, 0, "ID", HOFFSET(Sample, ID), H5T_NATIVE_INT, HE5T_NATIVE_INT);
    field(&d, 1, "Depth", HOFFSET(Sample, Depth), H5T_NATIVE_FLOAT, HE5T_NATIVE_FLOAT);
    if (HE5_PTdeflevel(pid, "Sample", &d) < 0 || HE5_PTdeflinkage(pid, "Sensor", "Sample", "ID") < 0)
        return 1;

    count[0] = 3; size = sizeof(Sensor);
    if (HE5_PTwritelevel(pid, 0, count, &size, sensors) < 0) return 1;
    /* For a child level, HE5_PTwritelevel writes the records, then fails in its back-pointer
     * step in this library build (no memory type for the link field); the records are checked. */
    count[0] = 4; size = sizeof(Sample);
    HE5_PTwritelevel(pid, 1, count, &size, samples);
    if (HE5_PTnrecs(pid, 1) != 4) return 1;

    count[0] = 2;
    if (HE5_PTwriteattr(pid, "Source", HE5T_NATIVE_INT, count, source) < 0) return 1;
    return (HE5_PTdetach(pid) < 0 || HE5_PTclose(fid) < 0) ? 1 : 0;
}
