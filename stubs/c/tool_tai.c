/* Stands in for the outside TAI93 <-> UTC time conversion behind SelmeFen2Library.ConvTAItoUTC and
   ConvUTCtoTAI. TAI93 is seconds since 1993-01-01T00:00:00 UTC, leap seconds included; UTC text is
   YYYY-MM-DDThh:mm:ss.ffffffZ, a leap second showing as second 60. Before 1972 TAI-UTC is taken as 10 s. */
#include <math.h>
#include <stdlib.h>
#include <string.h>
#include "tools.h"

/* UTC days (since 1970-01-01) from which TAI-UTC takes the given value; each step inserts one second
   at the end of the previous day. The last is 2017-01-01. */
static const struct { int y, m, off; } leaps[] = {
    {1972, 1, 10}, {1972, 7, 11}, {1973, 1, 12}, {1974, 1, 13}, {1975, 1, 14}, {1976, 1, 15},
    {1977, 1, 16}, {1978, 1, 17}, {1979, 1, 18}, {1980, 1, 19}, {1981, 7, 20}, {1982, 7, 21},
    {1983, 7, 22}, {1985, 7, 23}, {1988, 1, 24}, {1990, 1, 25}, {1991, 1, 26}, {1992, 7, 27},
    {1993, 7, 28}, {1994, 7, 29}, {1996, 1, 30}, {1997, 7, 31}, {1999, 1, 32}, {2006, 1, 33},
    {2009, 1, 34}, {2012, 7, 35}, {2015, 7, 36}, {2017, 1, 37}};
#define NLEAPS ((int)(sizeof leaps / sizeof leaps[0]))

static long long days_from_civil(long long y, int m, int d)
{
    y -= m <= 2;
    long long era = (y >= 0 ? y : y - 399) / 400;
    long long yoe = y - era * 400;
    long long doy = (153 * (m + (m > 2 ? -3 : 9)) + 2) / 5 + d - 1;
    return era * 146097 + yoe * 365 + yoe / 4 - yoe / 100 + doy - 719468;
}

static void civil_from_days(long long z, int *y, int *m, int *d)
{
    z += 719468;
    long long era = (z >= 0 ? z : z - 146096) / 146097;
    long long doe = z - era * 146097;
    long long yoe = (doe - doe / 1460 + doe / 36524 - doe / 146096) / 365;
    long long doy = doe - (365 * yoe + yoe / 4 - yoe / 100);
    long long mp = (5 * doy + 2) / 153;
    *d = (int)(doy - (153 * mp + 2) / 5 + 1);
    *m = (int)(mp < 10 ? mp + 3 : mp - 9);
    *y = (int)(yoe + era * 400 + (*m <= 2));
}

static long long leap_start(int i) { return days_from_civil(leaps[i].y, leaps[i].m, 1) * 86400; }

/* TAI-UTC at POSIX second u */
static int tai_utc(long long u)
{
    int i = NLEAPS - 1;
    while (i > 0 && u < leap_start(i)) i--;
    return leaps[i].off;
}

#define EPOCH93 (days_from_civil(1993, 1, 1) * 86400 + 27)   /* TAI-like seconds at the epoch */

int tool_tai_to_utc(double tai, char *utc, char *err)
{
    if (!isfinite(tai)) return tool_fail(err, "invalid TAI93 time %g", tai);
    long long whole = (long long)floor(tai);
    long long us = llround((tai - (double)whole) * 1e6);
    if (us >= 1000000) { whole++; us -= 1000000; }
    long long a = whole + EPOCH93, u = a - 10;
    int leap = 0;
    for (int i = NLEAPS - 1; i >= 0; i--) {
        long long s = leap_start(i) + leaps[i].off;
        if (a >= s - (i > 0)) { u = a - leaps[i].off; leap = a < s; break; }
    }
    long long day = (u >= 0 ? u : u - 86399) / 86400, sec = u - day * 86400;
    int y, m, d;
    civil_from_days(day, &y, &m, &d);
    sprintf(utc, "%04d-%02d-%02dT%02d:%02d:%02d.%06lldZ", y, m, d, (int)(sec / 3600), (int)(sec / 60 % 60),
            (int)(sec % 60) + leap, us);
    return 0;
}

int tool_utc_to_tai(const char *utc, double *tai, char *err)
{
    int y, mo, d, h, mi, s, n = 0;
    static const int mdays[] = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    if (utc == NULL || sscanf(utc, "%4d-%2d-%2dT%2d:%2d:%2d%n", &y, &mo, &d, &h, &mi, &s, &n) != 6 || n != 19)
        return tool_fail(err, "bad UTC time \"%s\" (expected YYYY-MM-DDThh:mm:ss.ffffffZ)", utc ? utc : "");
    const char *p = utc + n;
    double frac = 0;
    if (*p == '.') {
        size_t k = strspn(p + 1, "0123456789");
        if (k == 0) return tool_fail(err, "bad fraction in \"%s\"", utc);
        frac = strtod(p, NULL);
        p += 1 + k;
    }
    if (*p == 'Z') p++;
    long long day = days_from_civil(y, mo < 1 ? 1 : mo, 1);
    int dim = (mo >= 1 && mo <= 12) ? mdays[mo - 1] + (mo == 2 && y % 4 == 0 && (y % 100 != 0 || y % 400 == 0)) : 0;
    long long u = (day + d - 1) * 86400 + h * 3600 + mi * 60 + s;
    int isleap = 0;
    if (s == 60 && h == 23 && mi == 59)
        for (int i = 1; i < NLEAPS; i++) isleap |= leap_start(i) == u;
    if (*p || dim == 0 || d < 1 || d > dim || h > 23 || mi > 59 || (s > 59 && !isleap))
        return tool_fail(err, "bad UTC time \"%s\"", utc);
    *tai = (double)(u + tai_utc(u - isleap) - EPOCH93) + frac;
    return 0;
}
