/* Stands in for the outside HDF-EOS2 to HDF-EOS5 conversion tool behind SelmeFen2Library.SelmeFen25Conv:
   own code that reads every grid, swath and point of an HDF-EOS2 file with the HDF-EOS2 library and
   writes them, with their attributes and values, into an HDF-EOS5 file with the HDF-EOS5 library. */
#include <stdlib.h>
#include <string.h>
#include "mfhdf.h"
#include "HdfEosDef.h"
#define _HDFEOS5_THREADSAFE 1   /* as the library is built (HE5_config.h): declares its GlobalMutex */
#include "HE5_HdfEosDef.h"
#include "tools.h"

enum { SW, GD, PT };

/* HDF4 number type -> HE5T_* code; he5type gives the HDF5 native type that the HDF-EOS5 calls below take */
static hid_t he5code(int32 nt)
{
    switch (nt) {
    case DFNT_CHAR8: return HE5T_NATIVE_CHAR;
    case DFNT_UCHAR8: return HE5T_NATIVE_UCHAR;
    case DFNT_INT8: return HE5T_NATIVE_INT8;
    case DFNT_UINT8: return HE5T_NATIVE_UINT8;
    case DFNT_INT16: return HE5T_NATIVE_INT16;
    case DFNT_UINT16: return HE5T_NATIVE_UINT16;
    case DFNT_INT32: return HE5T_NATIVE_INT32;
    case DFNT_UINT32: return HE5T_NATIVE_UINT32;
    case DFNT_INT64: return HE5T_NATIVE_INT64;
    case DFNT_UINT64: return HE5T_NATIVE_UINT64;
    case DFNT_FLOAT32: return HE5T_NATIVE_FLOAT;
    case DFNT_FLOAT64: return HE5T_NATIVE_DOUBLE;
    }
    return -1;
}

static hid_t he5type(int32 nt)
{
    return HE5_EHconvdatatype(he5code(nt));
}

/* Splits a comma-separated list in place; returns the count. */
static int split(char *list, char **items, int max)
{
    int n = 0;
    for (char *p = strtok(list, ","); p && n < max; p = strtok(NULL, ",")) items[n++] = p;
    return n;
}

static int copyattrs(int kind, int32 id, hid_t id5, char *err)
{
    int32 len = 0, nt, count;
    int32 n = kind == SW ? SWinqattrs(id, NULL, &len) : kind == GD ? GDinqattrs(id, NULL, &len) : PTinqattrs(id, NULL, &len);
    if (n <= 0) return 0;
    char *list = calloc(len + 1, 1), *names[256];
    if (kind == SW) SWinqattrs(id, list, &len); else if (kind == GD) GDinqattrs(id, list, &len); else PTinqattrs(id, list, &len);
    n = split(list, names, 256);
    int rc = 0;
    for (int i = 0; i < n && rc == 0; i++) {
        intn st = kind == SW ? SWattrinfo(id, names[i], &nt, &count) : kind == GD ? GDattrinfo(id, names[i], &nt, &count)
                                                                        : PTattrinfo(id, names[i], &nt, &count);
        void *buf = malloc(count + 1);
        if (st == 0) st = kind == SW ? SWreadattr(id, names[i], buf) : kind == GD ? GDreadattr(id, names[i], buf) : PTreadattr(id, names[i], buf);
        hsize_t cnt = count / DFKNTsize(nt);   /* the HDF-EOS2 count is in bytes */
        if (st == 0) st = kind == SW ? HE5_SWwriteattr(id5, names[i], he5type(nt), &cnt, buf)
                        : kind == GD ? HE5_GDwriteattr(id5, names[i], he5type(nt), &cnt, buf)
                                     : HE5_PTwriteattr(id5, names[i], he5type(nt), &cnt, buf);
        if (st != 0) rc = tool_fail(err, "cannot copy attribute %s", names[i]);
        free(buf);
    }
    free(list);
    return rc;
}

/* Defines one field in the HDF-EOS5 object (kind GD, or SW with geo 1/0) and copies its values. */
static int copyfield(int kind, int geo, int32 id, hid_t id5, char *name, char *err)
{
    int32 rank, dims[32], nt;
    char dimlist[1024];
    intn st = kind == SW ? SWfieldinfo(id, name, &rank, dims, &nt, dimlist) : GDfieldinfo(id, name, &rank, dims, &nt, dimlist);
    if (st != 0) return tool_fail(err, "cannot inquire field %s", name);
    hid_t t5 = he5type(nt);
    char fill[16];
    if ((kind == SW ? SWgetfillvalue(id, name, fill) : GDgetfillvalue(id, name, fill)) == 0)
        kind == SW ? HE5_SWsetfillvalue(id5, name, t5, fill) : HE5_GDsetfillvalue(id5, name, t5, fill);
    st = kind == GD ? HE5_GDdeffield(id5, name, dimlist, NULL, t5, HE5_HDFE_NOMERGE)
         : geo      ? HE5_SWdefgeofield(id5, name, dimlist, NULL, t5, HE5_HDFE_NOMERGE)
                    : HE5_SWdefdatafield(id5, name, dimlist, NULL, t5, HE5_HDFE_NOMERGE);
    if (st != 0) return tool_fail(err, "cannot define field %s", name);
    size_t size = DFKNTsize(nt);
    hssize_t start[32];
    hsize_t edge[32];
    for (int i = 0; i < rank; i++) { start[i] = 0; edge[i] = dims[i]; size *= dims[i]; }
    void *buf = malloc(size ? size : 1);
    st = kind == SW ? SWreadfield(id, name, NULL, NULL, NULL, buf) : GDreadfield(id, name, NULL, NULL, NULL, buf);
    if (st == 0 && size > 0)
        st = kind == SW ? HE5_SWwritefield(id5, name, start, NULL, edge, buf) : HE5_GDwritefield(id5, name, start, NULL, edge, buf);
    free(buf);
    return st == 0 ? 0 : tool_fail(err, "cannot copy the values of field %s", name);
}

/* Copies the fields of a grid, or the geolocation (geo 1) or data (geo 0) fields of a swath. */
static int copyfields(int kind, int geo, int32 id, hid_t id5, char *err)
{
    int32 len = 0, ranks[1024], nts[1024];
    int32 n = kind == GD ? GDnentries(id, HDFE_NENTDFLD, &len)
                         : SWnentries(id, geo ? HDFE_NENTGFLD : HDFE_NENTDFLD, &len);
    if (n <= 0) return 0;
    char *list = calloc(len + 1, 1), *names[1024];
    if (kind == GD) GDinqfields(id, list, ranks, nts);
    else if (geo) SWinqgeofields(id, list, ranks, nts);
    else SWinqdatafields(id, list, ranks, nts);
    n = split(list, names, 1024);
    int rc = 0;
    for (int i = 0; i < n && rc == 0; i++) rc = copyfield(kind, geo, id, id5, names[i], err);
    free(list);
    return rc;
}

static int copydims(int kind, int32 id, hid_t id5, char *err)
{
    int32 len = 0, sizes[1024];
    int32 n = kind == SW ? SWnentries(id, HDFE_NENTDIM, &len) : GDnentries(id, HDFE_NENTDIM, &len);
    if (n <= 0) return 0;
    char *list = calloc(len + 1, 1), *names[1024];
    kind == SW ? SWinqdims(id, list, sizes) : GDinqdims(id, list, sizes);
    n = split(list, names, 1024);
    int rc = 0;
    for (int i = 0; i < n && rc == 0; i++)
        if ((kind == SW ? HE5_SWdefdim(id5, names[i], sizes[i]) : HE5_GDdefdim(id5, names[i], sizes[i])) != 0)
            rc = tool_fail(err, "cannot define dimension %s", names[i]);
    free(list);
    return rc;
}

static int copygrid(int32 fid, hid_t fid5, char *name, char *err)
{
    int32 gid = GDattach(fid, name), xdim, ydim, proj, zone, sphere, origin, pixreg;
    float64 ul[2], lr[2], parm[16];
    if (gid == -1 || GDgridinfo(gid, &xdim, &ydim, ul, lr) != 0 || GDprojinfo(gid, &proj, &zone, &sphere, parm) != 0)
        return tool_fail(err, "cannot read grid %s", name);
    hid_t gid5 = HE5_GDcreate(fid5, name, xdim, ydim, ul, lr);
    int rc = gid5 == -1 || HE5_GDdefproj(gid5, proj, zone, sphere, parm) != 0 ? tool_fail(err, "cannot create grid %s", name) : 0;
    if (rc == 0 && GDorigininfo(gid, &origin) == 0) HE5_GDdeforigin(gid5, origin);
    if (rc == 0 && GDpixreginfo(gid, &pixreg) == 0) HE5_GDdefpixreg(gid5, pixreg);
    if (rc == 0) rc = copydims(GD, gid, gid5, err);
    int32 nblk = proj == GCTP_SOM ? GDdiminfo(gid, "SOMBlockDim") : 0;
    if (rc == 0 && nblk > 1) {   /* the offsets of the SOM blocks, each from the one before */
        float32 *off = malloc(nblk * sizeof(float32));
        long *off5 = malloc(nblk * sizeof(long));
        hsize_t count = nblk - 1;
        if (GDblkSOMoffset(gid, off, nblk - 1, "r") == 0) {
            for (int i = 0; i < nblk - 1; i++) off5[i] = off[i];
            if (HE5_GDblkSOMoffset(gid5, off5, &count, "w") != 0) rc = tool_fail(err, "cannot write the block offsets of grid %s", name);
        }
        free(off);
        free(off5);
    }
    if (rc == 0) rc = copyfields(GD, 0, gid, gid5, err);
    if (rc == 0) rc = copyattrs(GD, gid, gid5, err);
    if (gid5 != -1) HE5_GDdetach(gid5);
    GDdetach(gid);
    return rc;
}

static int copyswath(int32 fid, hid_t fid5, char *name, char *err)
{
    int32 sid = SWattach(fid, name), len = 0, off[1024], inc[1024];
    hid_t sid5 = HE5_SWcreate(fid5, name);
    if (sid == -1 || sid5 == -1) return tool_fail(err, "cannot copy swath %s", name);
    int rc = copydims(SW, sid, sid5, err);
    char *names[1024], *list;
    /* dimension maps "geodim/datadim" with offset and increment */
    int32 n = SWnentries(sid, HDFE_NENTMAP, &len);
    if (rc == 0 && n > 0) {
        list = calloc(len + 1, 1);
        SWinqmaps(sid, list, off, inc);
        n = split(list, names, 1024);
        for (int i = 0; i < n && rc == 0; i++) {
            char *data = strchr(names[i], '/');
            *data++ = 0;
            if (HE5_SWdefdimmap(sid5, names[i], data, off[i], inc[i]) != 0) rc = tool_fail(err, "cannot define dimension map %s", names[i]);
        }
        free(list);
    }
    /* index maps "geodim/datadim" with one index per data dimension element */
    n = SWnentries(sid, HDFE_NENTIMAP, &len);
    if (rc == 0 && n > 0) {
        list = calloc(len + 1, 1);
        SWinqidxmaps(sid, list, off);
        n = split(list, names, 1024);
        for (int i = 0; i < n && rc == 0; i++) {
            char *data = strchr(names[i], '/');
            *data++ = 0;
            int32 *idx = malloc(off[i] * sizeof(int32));
            long *idx5 = malloc(off[i] * sizeof(long));
            SWidxmapinfo(sid, names[i], data, idx);
            for (int k = 0; k < off[i]; k++) idx5[k] = idx[k];
            if (HE5_SWdefidxmap(sid5, names[i], data, idx5) != 0) rc = tool_fail(err, "cannot define index map %s", names[i]);
            free(idx);
            free(idx5);
        }
        free(list);
    }
    if (rc == 0) rc = copyfields(SW, 1, sid, sid5, err);
    if (rc == 0) rc = copyfields(SW, 0, sid, sid5, err);
    if (rc == 0) rc = copyattrs(SW, sid, sid5, err);
    HE5_SWdetach(sid5);
    SWdetach(sid);
    return rc;
}

static int copypoint(int32 fid, hid_t fid5, char *name, char *err)
{
    int32 pid = PTattach(fid, name), nlev = pid == -1 ? -1 : PTnlevels(pid), len;
    hid_t pid5 = HE5_PTcreate(fid5, name);
    if (nlev < 0 || nlev > 64 || pid5 == -1) return tool_fail(err, "cannot copy point %s", name);
    char levname[64][256], *list[64], link[256];
    HE5_CmpDTSinfo *info = calloc(64, sizeof *info);
    int rc = 0;
    for (int lev = 0; lev < nlev && rc == 0; lev++) {
        int32 types[HE5_FLDNUMBERMAX], orders[HE5_FLDNUMBERMAX];
        PTgetlevelname(pid, lev, levname[lev], &len);
        PTnfields(pid, lev, &len);
        list[lev] = calloc(len + 1, 1);
        int32 nf = PTlevelinfo(pid, lev, list[lev], types, orders);
        info[lev].nfields = split(strcpy(malloc(len + 1), list[lev]), info[lev].fieldname, HE5_FLDNUMBERMAX);
        for (int i = 0; i < nf; i++) {   /* records come packed, fields in list order */
            info[lev].rank[i] = 1;
            info[lev].dims[i][0] = orders[i];
            info[lev].array[i] = orders[i] > 1;
            info[lev].offset[i] = info[lev].datasize;
            info[lev].dtype[i] = he5type(types[i]);
            info[lev].numtype[i] = he5code(types[i]);
            info[lev].datasize += (size_t)DFKNTsize(types[i]) * orders[i];
        }
        if (HE5_PTdeflevel(pid5, levname[lev], &info[lev]) != 0) rc = tool_fail(err, "cannot define level %s", levname[lev]);
    }
    /* HDF-EOS5 writes the records of a child level only after its linkage is defined */
    for (int lev = 0; lev + 1 < nlev && rc == 0; lev++)
        if (PTfwdlinkinfo(pid, lev, link) == 0 && HE5_PTdeflinkage(pid5, levname[lev], levname[lev + 1], link) != 0)
            rc = tool_fail(err, "cannot link levels %s and %s", levname[lev], levname[lev + 1]);
    for (int lev = 0; lev < nlev && rc == 0; lev++) {
        int32 nrec = PTnrecs(pid, lev);
        if (nrec > 0) {
            int32 *recs = malloc(nrec * sizeof(int32));
            char *buf = malloc(nrec * info[lev].datasize);
            hsize_t count = nrec;
            for (int i = 0; i < nrec; i++) recs[i] = i;
            /* On a level after the first, this HDF-EOS5 build writes the records, then fails on the
               back-pointer table (it handles char link fields only) and returns holding its global
               lock: the record count decides, and the lock is released. */
            H5E_auto2_t func;
            void *data;
            H5Eget_auto2(H5E_DEFAULT, &func, &data);
            H5Eset_auto2(H5E_DEFAULT, NULL, NULL);
            herr_t st = PTreadlevel(pid, lev, list[lev], nrec, recs, buf) != 0 ? 1 : HE5_PTwritelevel(pid5, lev, &count, &info[lev].datasize, buf);
            if (st > 0 || (st != 0 && HE5_PTnrecs(pid5, lev) != count))
                rc = tool_fail(err, "cannot copy the records of level %s", levname[lev]);
            else if (st != 0)
                HE5_TSmutexunlock(&GlobalMutex);
            H5Eset_auto2(H5E_DEFAULT, func, data);
            free(recs);
            free(buf);
        }
    }
    for (int lev = 0; lev < nlev && list[0]; lev++) {
        free(list[lev]);
        free(info[lev].fieldname[0]);
    }
    free(info);
    if (rc == 0) rc = copyattrs(PT, pid, pid5, err);
    HE5_PTdetach(pid5);
    PTdetach(pid);
    return rc;
}

/* fileaccess: HDF4 access bits of the destination; with DFACC_CREATE (4) set (6 = create + write) the
   destination is created anew (truncated), otherwise it is an HDF-EOS5 file opened read-write and added to. */
int tool_he2_to_he5(const char *src, const char *dst, int fileaccess, char *err)
{
    int32 sd = Hishdf(src) ? SDstart(src, DFACC_READ) : -1, attr = sd == -1 ? -1 : SDfindattr(sd, "StructMetadata.0");
    if (sd != -1) SDend(sd);
    if (attr == -1) return tool_fail(err, "%s is not an HDF-EOS2 file", src);
    int (*copy[3])(int32, hid_t, char *, char *) = {copyswath, copygrid, copypoint};
    hid_t fid5 = HE5_SWopen(dst, (fileaccess & DFACC_CREATE) ? H5F_ACC_TRUNC : H5F_ACC_RDWR);
    if (fid5 == -1) return tool_fail(err, "cannot open %s as an HDF-EOS5 file", dst);
    int rc = 0;
    for (int kind = SW; kind <= PT && rc == 0; kind++) {
        int32 len = 0;
        int32 n = kind == SW ? SWinqswath((char *)src, NULL, &len) : kind == GD ? GDinqgrid((char *)src, NULL, &len) : PTinqpoint((char *)src, NULL, &len);
        if (n <= 0) continue;
        char *list = calloc(len + 1, 1), *names[256];
        kind == SW ? SWinqswath((char *)src, list, &len) : kind == GD ? GDinqgrid((char *)src, list, &len) : PTinqpoint((char *)src, list, &len);
        n = split(list, names, 256);
        int32 fid = kind == SW ? SWopen(src, DFACC_READ) : kind == GD ? GDopen((char *)src, DFACC_READ) : PTopen((char *)src, DFACC_READ);
        for (int i = 0; i < n && rc == 0; i++) rc = fid == -1 ? tool_fail(err, "cannot open %s", src) : copy[kind](fid, fid5, names[i], err);
        if (fid != -1) kind == SW ? SWclose(fid) : kind == GD ? GDclose(fid) : PTclose(fid);
        free(list);
    }
    if (HE5_SWclose(fid5) != 0 && rc == 0) rc = tool_fail(err, "cannot close %s", dst);
    return rc;
}
