/*
 * Runs one fixed chain of bitwise AND, OR, XOR and complement steps over the fields of a
 * CipherState object that the constructor receives and keeps by reference. No step shifts, adds or
 * compares, so each bit position of every field is worked out on its own, as if a word held many
 * copies of the same boolean circuit side by side. permute reads the fields' current values,
 * reuses many fields as scratch, and leaves its results in fields of that same object; it returns
 * nothing. The steps must run in the written order, because the same fields are overwritten and
 * read again many times, and moving one step changes what later steps read.
 */
package com.google.android.gms.internal;

/**
 * Holds no data of its own besides the reference to the shared state. Two instances built on the
 * same CipherState therefore act on the same fields, and a call to permute on one is seen by the
 * other.
 */
final class BitsliceTransform implements RoundFunction {
    /**
     * Not reassigned anywhere in this class after construction. If it is null, permute throws a
     * NullPointerException on its very first field read, before any field has been written.
     */
    private CipherState state;

    /**
     * Stores the reference itself, not a copy. Whatever other code holding the same object has
     * written before a call is exactly what permute reads as input. Whatever permute writes is
     * visible to that code afterward.
     */
    BitsliceTransform(CipherState cipherState) {
        this.state = cipherState;
    }

    // Bitsliced boolean round over the shared state words; the byte arrays are not read here.
    @Override
    public final void permute(byte[] input, byte[] output) {
        // The first three steps build a term in aF from aD, ci and bK, and the step after them
        // folds it into F. Per bit, F flips exactly where bK ^ (ci & ~(aD ^ aF)) is 1. Example for
        // one bit: aD=0, aF=0, ci=1, bK=0 gives aD^aF=0, its complement 1, AND ci 1, XOR bK 1, so
        // F is inverted. The incoming aF is used up here, which is why aF can then hold a fresh
        // value.
        this.state.aF = this.state.aD ^ this.state.aF;
        // x ^ -1 is the bitwise complement, since -1 has every bit set. So y & (x ^ -1) keeps the
        // bits of y where x is 0. Example on four bits: y=1100 and x=1010 give ~x=0101, and y & ~x
        // is 0100.
        this.state.aF = this.state.ci & (this.state.aF ^ -1);
        this.state.aF = this.state.bK ^ this.state.aF;
        this.state.F = this.state.aF ^ this.state.F;
        // From here the new F, together with al, N and p, feeds a block of combinations stored in
        // scratch fields. Most of them are read again only after ad is updated further down, and
        // the steps in between do not write them. Their values therefore have to survive unchanged
        // until then.
        this.state.aF = this.state.p | this.state.F;
        // bK = al|F, aD = F&al and bZ = al^F give the OR, AND and XOR of the same pair. Together
        // with N these are the per-bit cases that the following steps choose from.
        this.state.bK = this.state.al | this.state.F;
        this.state.aD = this.state.F & this.state.al;
        this.state.s = this.state.N & this.state.aD;
        this.state.bZ = this.state.al ^ this.state.F;
        this.state.bX = this.state.N & (this.state.bZ ^ -1);
        // bX ends as (al|F) ^ (N & ~(al^F)). Per bit with al=1, F=0, N=0: al|F=1, al^F=1, and N &
        // ~1 = 0, so bX = 1.
        this.state.bX = this.state.bK ^ this.state.bX;
        this.state.W = this.state.N & this.state.bZ;
        this.state.W = this.state.bZ ^ this.state.W;
        this.state.ce = this.state.N & (this.state.bZ ^ -1);
        this.state.aR = this.state.bZ ^ this.state.N;
        this.state.ag = this.state.N & (this.state.F ^ -1);
        this.state.cw = this.state.N & this.state.F;
        this.state.cw = this.state.bK ^ this.state.cw;
        // bK is replaced only after its OR value (al|F) has been read for bX and cw. Moving this
        // step earlier would change both of those. The new bK is (F&al) ^ (N&F).
        this.state.bK = this.state.N & this.state.F;
        this.state.bK = this.state.aD ^ this.state.bK;
        // aD's first value, F & al, has already been read for s and bK, so aD now takes F & p.
        // That value stays untouched until h is known, where it becomes h & ~aD.
        this.state.aD = this.state.F & this.state.p;
        this.state.cx = this.state.al & (this.state.F ^ -1);
        this.state.cy = this.state.N & (this.state.cx ^ -1);
        // cx is al & ~F, so cx | F reduces to al | F. Per bit: if F=1 the result is 1, and if F=0
        // it is al. So cz here holds the same OR that bK held before it was replaced.
        this.state.cz = this.state.cx | this.state.F;
        this.state.cA = this.state.N & this.state.cz;
        this.state.cA = this.state.cx ^ this.state.cA;
        // bR is updated from its incoming value. It is not read again until the ad-gated block,
        // where it is combined with ad and used for ag, bK and cE.
        this.state.bR = this.state.cz ^ this.state.bR;
        this.state.cz = this.state.N & this.state.cz;
        this.state.cz = this.state.bZ ^ this.state.cz;
        // cx is replaced by N & ~cx only after cy, cz and cA have all read its first value, al &
        // ~F.
        this.state.cx = this.state.N & (this.state.cx ^ -1);
        this.state.bZ = this.state.N & this.state.F;
        this.state.bZ = this.state.al ^ this.state.bZ;
        this.state.cB = this.state.N & (this.state.F ^ -1);
        this.state.cC = this.state.F & (this.state.al ^ -1);
        // cC is F & ~al, so F & ~cC simplifies to F & al. Per bit: F=1, al=1 gives cC=0 and result
        // 1; F=1, al=0 gives cC=1 and result 0.
        this.state.cD = this.state.F & (this.state.cC ^ -1);
        this.state.cy = this.state.cD ^ this.state.cy;
        // aH is updated from its incoming value here and twice more below: once masked by the new
        // V, and once XORed with an ad-based term. Its final value depends on all three steps, in
        // this order.
        this.state.aH = this.state.cD ^ this.state.aH;
        this.state.cD = this.state.N & (this.state.cC ^ -1);
        this.state.cD = this.state.cC ^ this.state.cD;
        this.state.cB = this.state.cC ^ this.state.cB;
        this.state.cE = this.state.N & (this.state.cC ^ -1);
        this.state.cE = this.state.F ^ this.state.cE;
        this.state.cF = this.state.cC ^ this.state.N;
        // A second strand starts here from the incoming y, bP, bT, ak, O and co, and does not read
        // the F/al/N values above. y is not rewritten until near the end, so this read sees the
        // value the state had on entry.
        this.state.bP = this.state.y ^ this.state.bP;
        this.state.cG = this.state.bP & this.state.bT;
        this.state.cG = this.state.ak ^ this.state.cG;
        // O acts as a mask: wherever O is 1, the term is cleared. O is read only as its incoming
        // value, for cG and bq, until it is XORed with a new term far below.
        this.state.cG = this.state.O & (this.state.cG ^ -1);
        this.state.cG = this.state.co ^ this.state.cG;
        this.state.bd = this.state.cG ^ this.state.bd;
        // L ends as its incoming value XOR the new bd. It is then paired with h to split each bit
        // into the cases h&~L, L|h, h&L and L&~h.
        this.state.L = this.state.bd ^ this.state.L;
        this.state.bq = this.state.bP ^ this.state.bq;
        this.state.bq = this.state.O & (this.state.bq ^ -1);
        this.state.bq = this.state.az ^ this.state.bq;
        // G is read here as its incoming value. G is rewritten much later, so this mask and the
        // later G-based steps see different G values.
        this.state.bq = this.state.bq & (this.state.G ^ -1);
        this.state.z = this.state.bP ^ this.state.z;
        this.state.aZ = this.state.z ^ this.state.aZ;
        this.state.bq = this.state.aZ ^ this.state.bq;
        // aL is written only here. From then on it serves as a mask, in the forms aL & ~x or aL &
        // x, on the al-gated and bl-gated terms.
        this.state.aL = this.state.bq ^ this.state.aL;
        // a is masked by the incoming bz, before bz is XORed with a new term further down. The
        // masked a is read for cn, t and at. It is later replaced by a scratch value built from bs
        // and aY.
        this.state.a = this.state.a & (this.state.bz ^ -1);
        this.state.cn = this.state.a ^ this.state.cn;
        this.state.bf = this.state.cn ^ this.state.bf;
        this.state.bf = this.state.ax & (this.state.bf ^ -1);
        this.state.bf = this.state.q ^ this.state.bf;
        // Q is updated here and again much later. Every Q-gated step between these two points, up
        // to the results that go into h and V, uses this first value.
        this.state.Q = this.state.bf ^ this.state.Q;
        // bf's value was consumed into Q by the step before, so bf is reused to hold bW ^ Q for
        // the ck term.
        this.state.bf = this.state.bW ^ this.state.Q;
        this.state.aC = this.state.Q & (this.state.aC ^ -1);
        this.state.bL = this.state.Q & this.state.bL;
        this.state.bL = this.state.bV ^ this.state.bL;
        this.state.bL = this.state.A & (this.state.bL ^ -1);
        this.state.bV = this.state.Q & (this.state.I ^ -1);
        this.state.bV = this.state.n ^ this.state.bV;
        this.state.bV = this.state.A & this.state.bV;
        this.state.n = this.state.Q & this.state.Y;
        this.state.n = this.state.ah ^ this.state.n;
        this.state.bO = this.state.Q & this.state.bO;
        this.state.bO = this.state.A & this.state.bO;
        this.state.bO = this.state.aC ^ this.state.bO;
        // bu is combined by OR here and in three other places before bu itself is updated. Those
        // reads see its incoming value; the reads after the update use the new one.
        this.state.bO = this.state.bu | this.state.bO;
        this.state.aA = this.state.Q & this.state.aA;
        this.state.aA = this.state.bI ^ this.state.aA;
        this.state.B = this.state.Q & this.state.B;
        this.state.B = this.state.A & (this.state.B ^ -1);
        this.state.cj = this.state.Q & (this.state.cj ^ -1);
        this.state.cj = this.state.bW ^ this.state.cj;
        this.state.cj = this.state.A & (this.state.cj ^ -1);
        this.state.cj = this.state.aA ^ this.state.cj;
        this.state.cj = this.state.bu | this.state.cj;
        this.state.aa = this.state.Q & (this.state.aa ^ -1);
        this.state.aa = this.state.bH ^ this.state.aa;
        this.state.bL = this.state.aa ^ this.state.bL;
        this.state.cj = this.state.bL ^ this.state.cj;
        // h takes the combined Q-gated terms (bL and cj). From here h and L together drive the
        // splits computed in the next steps.
        this.state.h = this.state.cj ^ this.state.h;
        // aD still holds F & p from the first block. Per bit, the result is 1 only where h is 1
        // and F&p is 0.
        this.state.aD = this.state.h & (this.state.aD ^ -1);
        // The next steps split each bit by L and h: cj = h&~L, bL = L|h, aa = bL&~L (which reduces
        // to h&~L), bH = h&L and aA = L&~h. Example: h=1, L=0 gives cj=1, bL=1, aa=1, bH=0, aA=0.
        this.state.cj = this.state.h & (this.state.L ^ -1);
        this.state.bL = this.state.L | this.state.h;
        this.state.aa = this.state.bL & (this.state.L ^ -1);
        this.state.bH = this.state.h & this.state.L;
        this.state.aA = this.state.L & (this.state.h ^ -1);
        this.state.aB = this.state.Q & this.state.aB;
        this.state.aB = this.state.bc ^ this.state.aB;
        this.state.bV = this.state.aB ^ this.state.bV;
        this.state.bV = this.state.bu | this.state.bV;
        this.state.bg = this.state.Q & (this.state.bg ^ -1);
        this.state.bg = this.state.bm ^ this.state.bg;
        this.state.bg = this.state.A & this.state.bg;
        this.state.bg = this.state.n ^ this.state.bg;
        this.state.bV = this.state.bg ^ this.state.bV;
        // V takes the last of the Q-gated terms. It is then used only as a mask, for aH here and
        // for several ad-based terms below.
        this.state.V = this.state.bV ^ this.state.V;
        this.state.aH = this.state.V & (this.state.aH ^ -1);
        this.state.ck = this.state.Q & this.state.ck;
        this.state.ck = this.state.J ^ this.state.ck;
        this.state.ck = this.state.A & this.state.ck;
        this.state.ck = this.state.bf ^ this.state.ck;
        this.state.bM = this.state.Q & (this.state.bM ^ -1);
        this.state.bM = this.state.bo ^ this.state.bM;
        this.state.av = this.state.Q & (this.state.av ^ -1);
        this.state.av = this.state.ar ^ this.state.av;
        this.state.av = this.state.A & (this.state.av ^ -1);
        this.state.av = this.state.bM ^ this.state.av;
        this.state.av = this.state.av & (this.state.bu ^ -1);
        this.state.av = this.state.ck ^ this.state.av;
        // cf is updated from its incoming value, and av becomes scratch holding cf | bE. cf is not
        // written again; it is later an OR or AND-NOT operand for many bn-based terms, so those
        // terms see this value.
        this.state.cf = this.state.av ^ this.state.cf;
        this.state.av = this.state.cf | this.state.bE;
        this.state.d = this.state.d & (this.state.Q ^ -1);
        this.state.d = this.state.bI ^ this.state.d;
        this.state.B = this.state.d ^ this.state.B;
        this.state.bO = this.state.B ^ this.state.bO;
        // v is written only here. Its one other read in this method masks it with ~D.
        this.state.v = this.state.bO ^ this.state.v;
        // t starts from its incoming value, masked by the new a and then by ~bn. bn is read here
        // as its incoming value; its later update changes all the bn-based terms further down.
        this.state.t = this.state.t & (this.state.a ^ -1);
        this.state.t = this.state.bn & (this.state.t ^ -1);
        this.state.t = this.state.bB ^ this.state.t;
        this.state.by = this.state.t ^ this.state.by;
        // M is the pivot for the next long block, where most steps combine M with one other field.
        // M is updated again much later, and every step until then sees this value.
        this.state.M = this.state.by ^ this.state.M;
        this.state.by = this.state.M & (this.state.ao ^ -1);
        this.state.by = this.state.R ^ this.state.by;
        // Order matters here. t must take by & ~ac before by is overwritten with ac | by in the
        // next step; otherwise t would read the OR value. Example for one bit with by=1, ac=0: t=1
        // and then by=1. With ac=1, t=0 and by=1.
        this.state.t = this.state.by & (this.state.ac ^ -1);
        this.state.by = this.state.ac | this.state.by;
        this.state.bB = this.state.cb ^ this.state.M;
        this.state.bO = this.state.bB & (this.state.ac ^ -1);
        this.state.bh = this.state.bB ^ this.state.bh;
        this.state.B = this.state.bv ^ this.state.M;
        this.state.B = this.state.B & (this.state.ac ^ -1);
        this.state.d = this.state.M & this.state.ci;
        this.state.d = this.state.R ^ this.state.d;
        // aK and aM are ORed with M from their incoming values before being XORed with r and aS.
        this.state.aK = this.state.aK | this.state.M;
        this.state.aK = this.state.r ^ this.state.aK;
        this.state.bN = this.state.M | this.state.bN;
        this.state.bN = this.state.ba ^ this.state.bN;
        this.state.bN = this.state.bC | this.state.bN;
        this.state.ba = this.state.af ^ this.state.M;
        this.state.aW = this.state.ba ^ this.state.aW;
        this.state.ba = this.state.M & (this.state.ci ^ -1);
        this.state.ba = this.state.cb ^ this.state.ba;
        this.state.aM = this.state.aM | this.state.M;
        this.state.aM = this.state.aS ^ this.state.aM;
        // r's incoming value was read just above for aK, so r can now hold aq | M, which is then
        // ORed with bC.
        this.state.r = this.state.aq | this.state.M;
        this.state.r = this.state.bC | this.state.r;
        this.state.bI = this.state.M & this.state.R;
        this.state.ck = this.state.bI & (this.state.ac ^ -1);
        this.state.bM = this.state.M & this.state.E;
        this.state.bM = this.state.E ^ this.state.bM;
        this.state.bO = this.state.bM ^ this.state.bO;
        this.state.bM = this.state.M & (this.state.aN ^ -1);
        this.state.bM = this.state.R ^ this.state.bM;
        this.state.t = this.state.bM ^ this.state.t;
        this.state.t = this.state.ay | this.state.t;
        this.state.bQ = this.state.M & this.state.bQ;
        this.state.bQ = this.state.bw ^ this.state.bQ;
        this.state.bM = this.state.bD & (this.state.M ^ -1);
        this.state.bM = this.state.aO ^ this.state.bM;
        this.state.bM = this.state.bM & (this.state.bC ^ -1);
        this.state.bM = this.state.bj ^ this.state.bM;
        this.state.bM = this.state.ae & (this.state.bM ^ -1);
        this.state.bM = this.state.aW ^ this.state.bM;
        // bi takes the first finished M-based term. From then on it is read only as a mask (& ~bi,
        // & bi or | bi) on the bn-based and bl-based terms.
        this.state.bi = this.state.bM ^ this.state.bi;
        this.state.bM = this.state.M & this.state.E;
        this.state.bM = this.state.bM & (this.state.ac ^ -1);
        this.state.aW = this.state.M & (this.state.E ^ -1);
        this.state.aW = this.state.R ^ this.state.aW;
        this.state.aW = this.state.aW & (this.state.ac ^ -1);
        this.state.aW = this.state.ba ^ this.state.aW;
        this.state.aW = this.state.aW & (this.state.ay ^ -1);
        this.state.aW = this.state.d ^ this.state.aW;
        // U is read only as a gate on finished terms, as | U or & ~U, and is never written in this
        // method.
        this.state.aW = this.state.U | this.state.aW;
        this.state.d = this.state.M & this.state.bw;
        this.state.r = this.state.d ^ this.state.r;
        this.state.r = this.state.ae & this.state.r;
        this.state.d = this.state.M & (this.state.ci ^ -1);
        this.state.d = this.state.bJ ^ this.state.d;
        this.state.ba = this.state.ac | this.state.d;
        this.state.bM = this.state.d ^ this.state.bM;
        this.state.bU = this.state.bU | this.state.M;
        this.state.bU = this.state.aJ ^ this.state.bU;
        this.state.bU = this.state.bU & (this.state.bC ^ -1);
        this.state.bU = this.state.aK ^ this.state.bU;
        // aK's earlier value has already gone into bU, so aK is reused for bJ ^ (M & ci).
        this.state.aK = this.state.M & this.state.ci;
        this.state.aK = this.state.bJ ^ this.state.aK;
        this.state.B = this.state.aK ^ this.state.B;
        this.state.B = this.state.ay | this.state.B;
        this.state.B = this.state.bO ^ this.state.B;
        this.state.B = this.state.B | this.state.U;
        this.state.bO = this.state.M & this.state.cb;
        this.state.bO = this.state.bJ ^ this.state.bO;
        this.state.an = this.state.M & this.state.an;
        this.state.an = this.state.as ^ this.state.an;
        this.state.bN = this.state.an ^ this.state.bN;
        this.state.an = this.state.M & (this.state.bJ ^ -1);
        this.state.an = this.state.cb ^ this.state.an;
        this.state.bS = this.state.an ^ this.state.bS;
        this.state.ck = this.state.an ^ this.state.ck;
        this.state.ck = this.state.ck & (this.state.ay ^ -1);
        this.state.af = this.state.af | this.state.M;
        this.state.af = this.state.as ^ this.state.af;
        this.state.af = this.state.bC | this.state.af;
        this.state.af = this.state.aM ^ this.state.af;
        this.state.af = this.state.ae & this.state.af;
        this.state.af = this.state.bN ^ this.state.af;
        // Z is written only here and is not read again in this method, so the new value stays in
        // the state.
        this.state.Z = this.state.af ^ this.state.Z;
        this.state.af = this.state.M & this.state.E;
        this.state.af = this.state.aN ^ this.state.af;
        this.state.aN = this.state.ac & (this.state.af ^ -1);
        this.state.aN = this.state.an ^ this.state.aN;
        this.state.aN = this.state.aN & (this.state.ay ^ -1);
        this.state.aN = this.state.bM ^ this.state.aN;
        this.state.aN = this.state.U | this.state.aN;
        this.state.af = this.state.ac | this.state.af;
        this.state.af = this.state.bI ^ this.state.af;
        this.state.af = this.state.ay | this.state.af;
        this.state.af = this.state.bS ^ this.state.af;
        this.state.af = this.state.af & (this.state.U ^ -1);
        this.state.bS = this.state.M & (this.state.ao ^ -1);
        this.state.bS = this.state.ac | this.state.bS;
        this.state.bS = this.state.bO ^ this.state.bS;
        this.state.t = this.state.bS ^ this.state.t;
        this.state.aW = this.state.t ^ this.state.aW;
        // j takes the finished ay-gated M term. From here j and bE feed the al-gated terms, and j
        // is read again with bl far below.
        this.state.j = this.state.aW ^ this.state.j;
        this.state.aW = this.state.j ^ this.state.bE;
        this.state.t = this.state.aW & (this.state.al ^ -1);
        this.state.bS = this.state.bE & (this.state.j ^ -1);
        this.state.bO = this.state.bS & this.state.al;
        this.state.bI = this.state.bE & (this.state.j ^ -1);
        this.state.bM = this.state.bE & this.state.j;
        this.state.bM = this.state.j ^ this.state.bM;
        this.state.t = this.state.bM ^ this.state.t;
        this.state.t = this.state.aL & (this.state.t ^ -1);
        this.state.bD = this.state.M & (this.state.bD ^ -1);
        this.state.bD = this.state.bw ^ this.state.bD;
        this.state.bD = this.state.bC | this.state.bD;
        this.state.bD = this.state.bQ ^ this.state.bD;
        this.state.bD = this.state.ae & (this.state.bD ^ -1);
        this.state.bD = this.state.bU ^ this.state.bD;
        // ad is where the first block (F, al, N) meets the second. Each of the following steps
        // combines ad with one of the scratch values saved at the top, such as bX, cy, cB or aR.
        this.state.ad = this.state.bD ^ this.state.ad;
        // bK still holds (F&al) ^ (N&F) from the first block. The AND with ad keeps it only where
        // ad is 1.
        this.state.bK = this.state.bK & this.state.ad;
        this.state.bK = this.state.bX ^ this.state.bK;
        this.state.bK = this.state.V & (this.state.bK ^ -1);
        this.state.cx = this.state.ad | this.state.cx;
        this.state.cx = this.state.bX ^ this.state.cx;
        this.state.aH = this.state.cx ^ this.state.aH;
        this.state.ag = this.state.ag & (this.state.ad ^ -1);
        this.state.ag = this.state.bR ^ this.state.ag;
        this.state.ag = this.state.V & this.state.ag;
        this.state.cx = this.state.cy & this.state.ad;
        this.state.cx = this.state.ce ^ this.state.cx;
        this.state.bK = this.state.cx ^ this.state.bK;
        this.state.bK = this.state.aL & (this.state.bK ^ -1);
        this.state.bK = this.state.aH ^ this.state.bK;
        // aI is written only here. Afterwards it serves only as a mask for the y-based terms.
        this.state.aI = this.state.bK ^ this.state.aI;
        this.state.bK = this.state.ad & this.state.bR;
        this.state.bK = this.state.al ^ this.state.bK;
        this.state.cF = this.state.ad & (this.state.cF ^ -1);
        this.state.cF = this.state.i ^ this.state.cF;
        this.state.cF = this.state.V & (this.state.cF ^ -1);
        this.state.cC = this.state.cC & this.state.ad;
        this.state.cC = this.state.cA ^ this.state.cC;
        this.state.cC = this.state.V & (this.state.cC ^ -1);
        this.state.cC = this.state.bK ^ this.state.cC;
        this.state.bK = this.state.cB & this.state.ad;
        this.state.bK = this.state.cD ^ this.state.bK;
        this.state.bK = this.state.V & this.state.bK;
        this.state.cD = this.state.ad | this.state.al;
        this.state.cD = this.state.aR ^ this.state.cD;
        this.state.cA = this.state.ad & (this.state.aR ^ -1);
        this.state.cA = this.state.bZ ^ this.state.cA;
        this.state.cA = this.state.V & this.state.cA;
        this.state.cA = this.state.cD ^ this.state.cA;
        this.state.cE = this.state.cE & (this.state.ad ^ -1);
        this.state.cE = this.state.bR ^ this.state.cE;
        this.state.cy = this.state.ad & (this.state.cy ^ -1);
        this.state.cy = this.state.al ^ this.state.cy;
        this.state.cF = this.state.cy ^ this.state.cF;
        this.state.cF = this.state.aL & (this.state.cF ^ -1);
        this.state.cF = this.state.cA ^ this.state.cF;
        // ae is read here, and through the S-group steps, as its incoming value. It is reassigned
        // to scratch only after bn has been updated.
        this.state.cF = this.state.cF ^ this.state.ae;
        this.state.cw = this.state.ad & (this.state.cw ^ -1);
        this.state.cw = this.state.aR ^ this.state.cw;
        this.state.ag = this.state.cw ^ this.state.ag;
        this.state.s = this.state.s & this.state.ad;
        this.state.s = this.state.W ^ this.state.s;
        this.state.bK = this.state.s ^ this.state.bK;
        this.state.bK = this.state.aL & (this.state.bK ^ -1);
        this.state.bK = this.state.cC ^ this.state.bK;
        // k is written only here and is not read again in this method.
        this.state.k = this.state.bK ^ this.state.k;
        this.state.cB = this.state.cB & this.state.ad;
        this.state.cB = this.state.cz ^ this.state.cB;
        this.state.cB = this.state.V & (this.state.cB ^ -1);
        this.state.cB = this.state.cE ^ this.state.cB;
        this.state.cB = this.state.aL & this.state.cB;
        this.state.cB = this.state.ag ^ this.state.cB;
        // bu is updated here, after its four OR reads above. The reads after this point, in the aw
        // and A-based steps, use the new value.
        this.state.bu = this.state.cB ^ this.state.bu;
        this.state.aS = this.state.M & (this.state.aS ^ -1);
        this.state.aS = this.state.aq ^ this.state.aS;
        this.state.aS = this.state.aS & (this.state.bC ^ -1);
        this.state.aq = this.state.M & (this.state.E ^ -1);
        this.state.aq = this.state.bJ ^ this.state.aq;
        this.state.aq = this.state.aq & this.state.ac;
        this.state.aq = this.state.bB ^ this.state.aq;
        this.state.bB = this.state.M & (this.state.ci ^ -1);
        this.state.bB = this.state.bv ^ this.state.bB;
        this.state.ba = this.state.bB ^ this.state.ba;
        this.state.ck = this.state.ba ^ this.state.ck;
        this.state.af = this.state.ck ^ this.state.af;
        // bz gets its new value here. The masking of a at the top used the incoming bz, while the
        // bn-based steps below use this one.
        this.state.bz = this.state.af ^ this.state.bz;
        this.state.bv = this.state.M & this.state.bv;
        this.state.bv = this.state.E ^ this.state.bv;
        this.state.bv = this.state.ac | this.state.bv;
        this.state.bv = this.state.d ^ this.state.bv;
        this.state.bv = this.state.bv & (this.state.ay ^ -1);
        this.state.bv = this.state.aq ^ this.state.bv;
        this.state.aN = this.state.bv ^ this.state.aN;
        // br is updated from its incoming value, and only the next two steps read it.
        this.state.br = this.state.aN ^ this.state.br;
        this.state.aN = this.state.br | this.state.H;
        this.state.bv = this.state.bY & (this.state.br ^ -1);
        this.state.ao = this.state.M & (this.state.ao ^ -1);
        this.state.ao = this.state.bx ^ this.state.ao;
        this.state.by = this.state.ao ^ this.state.by;
        this.state.by = this.state.ay | this.state.by;
        this.state.by = this.state.bh ^ this.state.by;
        this.state.B = this.state.by ^ this.state.B;
        // aj is written only here and becomes the pivot for the next group. There it is combined
        // with h, L, F, p and the h/L splits.
        this.state.aj = this.state.B ^ this.state.aj;
        this.state.B = this.state.aj & (this.state.h ^ -1);
        this.state.by = this.state.aj & this.state.h;
        this.state.by = this.state.L ^ this.state.by;
        this.state.bh = this.state.aj & this.state.bH;
        this.state.ao = this.state.aj & this.state.h;
        this.state.ao = this.state.bL ^ this.state.ao;
        this.state.bx = this.state.F & (this.state.aj ^ -1);
        this.state.aq = this.state.aj & (this.state.p ^ -1);
        this.state.d = this.state.aj & this.state.aA;
        this.state.d = this.state.bH ^ this.state.d;
        this.state.af = this.state.aj & (this.state.h ^ -1);
        this.state.af = this.state.bH ^ this.state.af;
        this.state.ck = this.state.aj & (this.state.L ^ -1);
        this.state.ck = this.state.bL ^ this.state.ck;
        this.state.ba = this.state.aa ^ this.state.aj;
        // bB = aj | F, so bJ = bB & ~F reduces to aj & ~F. Likewise cE = aj & F makes cz = F & ~cE
        // equal to F & ~aj. Example: aj=1, F=0 gives bB=1, bJ=1, cE=0, cz=0.
        this.state.bB = this.state.aj | this.state.F;
        this.state.bJ = this.state.bB & (this.state.F ^ -1);
        this.state.cB = this.state.p | this.state.bB;
        this.state.ag = this.state.bB & (this.state.p ^ -1);
        this.state.cE = this.state.aj & this.state.F;
        this.state.cz = this.state.F & (this.state.cE ^ -1);
        this.state.bK = this.state.cz & (this.state.p ^ -1);
        this.state.cC = this.state.p | this.state.cz;
        this.state.s = this.state.bL ^ this.state.aj;
        this.state.W = this.state.aj & this.state.h;
        this.state.cw = this.state.aj ^ this.state.F;
        this.state.aR = this.state.aj & (this.state.bH ^ -1);
        this.state.aR = this.state.h ^ this.state.aR;
        this.state.aa = this.state.aj & (this.state.aa ^ -1);
        this.state.aa = this.state.L ^ this.state.aa;
        this.state.cA = this.state.aj & this.state.aA;
        this.state.cA = this.state.h ^ this.state.cA;
        this.state.cy = this.state.aj & (this.state.F ^ -1);
        this.state.cy = this.state.cy & (this.state.p ^ -1);
        this.state.bR = this.state.aj & this.state.cj;
        this.state.bR = this.state.bH ^ this.state.bR;
        this.state.cD = this.state.aj & this.state.h;
        this.state.cD = this.state.bH ^ this.state.cD;
        // bH's earlier value, h & L, has been read for bh, d, af, aR, bR and cD, so bH is reused
        // for bj ^ (M & ~E).
        this.state.bH = this.state.M & (this.state.E ^ -1);
        this.state.bH = this.state.bj ^ this.state.bH;
        this.state.aS = this.state.bH ^ this.state.aS;
        this.state.r = this.state.aS ^ this.state.r;
        // D is the pivot for the next block, which pairs it with the h/L/aj terms and gates them
        // by ~ab and ~T. ab and T are only read, never written, in this method.
        this.state.D = this.state.r ^ this.state.D;
        this.state.r = this.state.D & (this.state.h ^ -1);
        this.state.r = this.state.by ^ this.state.r;
        this.state.cA = this.state.cA & (this.state.D ^ -1);
        this.state.cA = this.state.s ^ this.state.cA;
        this.state.s = this.state.bh & (this.state.D ^ -1);
        this.state.s = this.state.L ^ this.state.s;
        this.state.s = this.state.s & (this.state.ab ^ -1);
        this.state.bR = this.state.bR & (this.state.D ^ -1);
        this.state.bR = this.state.W ^ this.state.bR;
        this.state.bL = this.state.bL | this.state.D;
        this.state.bL = this.state.ao ^ this.state.bL;
        this.state.bL = this.state.bL & (this.state.ab ^ -1);
        this.state.ao = this.state.cD & (this.state.D ^ -1);
        this.state.ao = this.state.aA ^ this.state.ao;
        this.state.ao = this.state.ao & (this.state.ab ^ -1);
        this.state.aA = this.state.cj & (this.state.D ^ -1);
        this.state.aA = this.state.cD ^ this.state.aA;
        this.state.aA = this.state.aA & (this.state.ab ^ -1);
        this.state.aA = this.state.bR ^ this.state.aA;
        this.state.aA = this.state.T & (this.state.aA ^ -1);
        this.state.bR = this.state.D & (this.state.h ^ -1);
        this.state.bR = this.state.cj ^ this.state.bR;
        this.state.cj = this.state.d & (this.state.D ^ -1);
        this.state.cj = this.state.aa ^ this.state.cj;
        this.state.ao = this.state.cj ^ this.state.ao;
        this.state.ao = this.state.T & (this.state.ao ^ -1);
        this.state.cj = this.state.v & (this.state.D ^ -1);
        this.state.aa = this.state.D | this.state.ba;
        this.state.aa = this.state.aa & (this.state.ab ^ -1);
        this.state.ck = this.state.ck | this.state.D;
        this.state.ck = this.state.af ^ this.state.ck;
        this.state.ck = this.state.ab | this.state.ck;
        this.state.ck = this.state.r ^ this.state.ck;
        this.state.aA = this.state.ck ^ this.state.aA;
        // c, cd and e each take one finished D-based value. c is not read again here; cd and e
        // become operands for the G and Y groups below.
        this.state.c = this.state.aA ^ this.state.c;
        this.state.aA = this.state.D & this.state.B;
        this.state.aA = this.state.aA & (this.state.ab ^ -1);
        this.state.aA = this.state.bR ^ this.state.aA;
        this.state.aA = this.state.T & (this.state.aA ^ -1);
        this.state.bR = this.state.aR & (this.state.D ^ -1);
        this.state.bR = this.state.by ^ this.state.bR;
        this.state.aa = this.state.bR ^ this.state.aa;
        this.state.ao = this.state.aa ^ this.state.ao;
        this.state.cd = this.state.ao ^ this.state.cd;
        this.state.bh = this.state.D & (this.state.bh ^ -1);
        this.state.bh = this.state.aR ^ this.state.bh;
        this.state.s = this.state.bh ^ this.state.s;
        this.state.ba = this.state.D & (this.state.ba ^ -1);
        this.state.ba = this.state.by ^ this.state.ba;
        this.state.bL = this.state.ba ^ this.state.bL;
        this.state.bL = this.state.T & (this.state.bL ^ -1);
        this.state.bL = this.state.s ^ this.state.bL;
        this.state.e = this.state.bL ^ this.state.e;
        this.state.B = this.state.D & this.state.B;
        this.state.B = this.state.d ^ this.state.B;
        this.state.B = this.state.ab | this.state.B;
        this.state.B = this.state.cA ^ this.state.B;
        this.state.aA = this.state.B ^ this.state.aA;
        // w is updated, then split against cF into aA = cF|w, B = cF^w, cA = cF&~w, d = cA|w, bL =
        // w&~cF, s = w&~bL and ba = w&cF. Since cA|w reduces to cF|w, and w&~(w&~cF) to w&cF, d
        // equals aA and s equals ba at this point. Example: cF=1, w=0 gives aA=1, B=1, cA=1, d=1,
        // bL=0, s=0, ba=0.
        this.state.w = this.state.aA ^ this.state.w;
        this.state.aA = this.state.cF | this.state.w;
        this.state.B = this.state.cF ^ this.state.w;
        this.state.cA = this.state.cF & (this.state.w ^ -1);
        this.state.d = this.state.cA | this.state.w;
        this.state.bL = this.state.w & (this.state.cF ^ -1);
        this.state.s = this.state.w & (this.state.bL ^ -1);
        this.state.ba = this.state.w & this.state.cF;
        // at reads a while a still holds the bz-masked value from the top of the method.
        this.state.at = this.state.a ^ this.state.at;
        this.state.bk = this.state.at ^ this.state.bk;
        this.state.bk = this.state.bn & (this.state.bk ^ -1);
        this.state.bk = this.state.aQ ^ this.state.bk;
        this.state.aY = this.state.bk ^ this.state.aY;
        // S is the pivot for the bC/bs group. Its splits against bC (S&~bC, bC|S, bC&~S, S^bC and
        // S&bC) are split further by bs and gated by K, ae and be.
        this.state.S = this.state.aY ^ this.state.S;
        this.state.aY = this.state.S & (this.state.bC ^ -1);
        // bk copies aY & ~bs before aY is masked in place by the same ~bs, so both now hold S &
        // ~bC & ~bs.
        this.state.bk = this.state.aY & (this.state.bs ^ -1);
        this.state.aY = this.state.aY & (this.state.bs ^ -1);
        this.state.aQ = this.state.bC | this.state.S;
        this.state.at = this.state.bs | this.state.aQ;
        this.state.at = this.state.aQ ^ this.state.at;
        this.state.aE = this.state.at ^ this.state.aE;
        this.state.aE = this.state.K | this.state.aE;
        this.state.at = this.state.aQ & (this.state.bC ^ -1);
        this.state.at = this.state.bs | this.state.at;
        // aY now becomes (S & ~bC & ~bs) ^ (bC | S), which is then masked by ~ae and XORed with bC
        // to feed cg.
        this.state.aY = this.state.aQ ^ this.state.aY;
        this.state.aY = this.state.ae & (this.state.aY ^ -1);
        this.state.aY = this.state.bC ^ this.state.aY;
        this.state.cg = this.state.aY ^ this.state.cg;
        this.state.cg = this.state.be | this.state.cg;
        // aY is rebuilt as bC & ~S. Its earlier value has already been used up by cg.
        this.state.aY = this.state.bC & (this.state.S ^ -1);
        this.state.aV = this.state.aY ^ this.state.aV;
        this.state.aV = this.state.ae & this.state.aV;
        this.state.aE = this.state.aV ^ this.state.aE;
        this.state.aE = this.state.aE & (this.state.be ^ -1);
        this.state.aV = this.state.aY & (this.state.bs ^ -1);
        this.state.aV = this.state.aV & (this.state.ae ^ -1);
        this.state.aV = this.state.K | this.state.aV;
        this.state.aY = this.state.aY & (this.state.bs ^ -1);
        this.state.aY = this.state.aQ ^ this.state.aY;
        this.state.aX = this.state.aY ^ this.state.aX;
        this.state.aX = this.state.K | this.state.aX;
        // aY becomes S ^ bC, and a is reused as scratch for aQ ^ (bs | aY). The bz-masked a was
        // last read for at.
        this.state.aY = this.state.S ^ this.state.bC;
        this.state.a = this.state.bs | this.state.aY;
        this.state.a = this.state.aQ ^ this.state.a;
        this.state.by = this.state.ae & (this.state.a ^ -1);
        this.state.bk = this.state.aY ^ this.state.bk;
        this.state.bk = this.state.ae | this.state.bk;
        this.state.bh = this.state.S & this.state.bC;
        this.state.au = this.state.bh ^ this.state.au;
        this.state.au = this.state.K | this.state.au;
        this.state.aR = this.state.bh & (this.state.bs ^ -1);
        this.state.aR = this.state.aQ ^ this.state.aR;
        this.state.aR = this.state.K | this.state.aR;
        this.state.ao = this.state.bs | this.state.bh;
        this.state.ao = this.state.bh ^ this.state.ao;
        this.state.ch = this.state.ao ^ this.state.ch;
        this.state.ch = this.state.K | this.state.ch;
        this.state.ao = this.state.bh & this.state.ae;
        this.state.aa = this.state.bs | this.state.bh;
        this.state.aa = this.state.aY ^ this.state.aa;
        this.state.ao = this.state.aa ^ this.state.ao;
        this.state.aV = this.state.ao ^ this.state.aV;
        this.state.ao = this.state.bC & (this.state.bh ^ -1);
        this.state.aa = this.state.bs | this.state.ao;
        this.state.aa = this.state.ae & (this.state.aa ^ -1);
        this.state.bR = this.state.bs | this.state.ao;
        this.state.bR = this.state.aQ ^ this.state.bR;
        this.state.aa = this.state.bR ^ this.state.aa;
        this.state.aR = this.state.aa ^ this.state.aR;
        this.state.aR = this.state.aR & (this.state.be ^ -1);
        this.state.at = this.state.ao ^ this.state.at;
        this.state.ca = this.state.at ^ this.state.ca;
        this.state.au = this.state.ca ^ this.state.au;
        this.state.cg = this.state.au ^ this.state.cg;
        // x is written only here and takes the combined S-group result. It is then paired with aj,
        // F, p, h and N.
        this.state.x = this.state.cg ^ this.state.x;
        this.state.cg = this.state.bJ ^ this.state.x;
        this.state.au = this.state.p | this.state.cg;
        this.state.ca = this.state.cg & this.state.p;
        this.state.ca = this.state.cg ^ this.state.ca;
        this.state.ca = this.state.h & (this.state.ca ^ -1);
        this.state.cg = this.state.x & (this.state.cE ^ -1);
        this.state.cg = this.state.bB ^ this.state.cg;
        this.state.aq = this.state.cg ^ this.state.aq;
        this.state.aq = this.state.h & (this.state.aq ^ -1);
        this.state.ao = this.state.x & this.state.cw;
        this.state.ao = this.state.bB ^ this.state.ao;
        this.state.ao = this.state.p | this.state.ao;
        this.state.aa = this.state.x & (this.state.bB ^ -1);
        this.state.aa = this.state.bx ^ this.state.aa;
        this.state.au = this.state.aa ^ this.state.au;
        this.state.au = this.state.h & (this.state.au ^ -1);
        this.state.aa = this.state.x & this.state.aj;
        this.state.ao = this.state.aa ^ this.state.ao;
        this.state.au = this.state.ao ^ this.state.au;
        this.state.au = this.state.N & this.state.au;
        this.state.ao = this.state.x & (this.state.cE ^ -1);
        this.state.ao = this.state.bx ^ this.state.ao;
        this.state.cy = this.state.ao ^ this.state.cy;
        this.state.aq = this.state.cy ^ this.state.aq;
        this.state.aq = this.state.N & this.state.aq;
        this.state.cy = this.state.x & this.state.aj;
        this.state.cy = this.state.F ^ this.state.cy;
        this.state.bK = this.state.cy ^ this.state.bK;
        this.state.bK = this.state.h & this.state.bK;
        this.state.cy = this.state.x & (this.state.bB ^ -1);
        this.state.cy = this.state.bJ ^ this.state.cy;
        this.state.bK = this.state.cy ^ this.state.bK;
        this.state.bK = this.state.N & (this.state.bK ^ -1);
        this.state.cw = this.state.x & (this.state.cw ^ -1);
        this.state.cw = this.state.cE ^ this.state.cw;
        this.state.ag = this.state.cw ^ this.state.ag;
        this.state.cw = this.state.x & this.state.bB;
        this.state.cw = this.state.cz ^ this.state.cw;
        this.state.cC = this.state.cw ^ this.state.cC;
        this.state.cC = this.state.h & this.state.cC;
        // aF still holds p | F from the first block, and aD still holds h & ~(F & p). Both are
        // used up here to build the term that becomes bK.
        this.state.aF = this.state.cw ^ this.state.aF;
        this.state.aD = this.state.aF ^ this.state.aD;
        this.state.bK = this.state.aD ^ this.state.bK;
        this.state.bK = this.state.bK ^ this.state.bs;
        this.state.aD = this.state.x & this.state.aj;
        this.state.aD = this.state.aj ^ this.state.aD;
        this.state.aD = this.state.aD & this.state.p;
        this.state.aD = this.state.h & (this.state.aD ^ -1);
        this.state.aD = this.state.ag ^ this.state.aD;
        this.state.ag = this.state.x & (this.state.bB ^ -1);
        this.state.ag = this.state.bB ^ this.state.ag;
        this.state.cB = this.state.ag ^ this.state.cB;
        this.state.cB = this.state.h & this.state.cB;
        this.state.cB = this.state.N & (this.state.cB ^ -1);
        this.state.cB = this.state.aD ^ this.state.cB;
        // G is updated here. The cd-based values computed next and the G/ay/y groups below use the
        // new G, while the mask at the top used the incoming one.
        this.state.G = this.state.cB ^ this.state.G;
        // cB, aD and ag all get the same G & ~cd. Each is later changed separately (cB by cq, ag
        // by cv, aD by a y mask), so they start equal but end differently.
        this.state.cB = this.state.G & (this.state.cd ^ -1);
        this.state.aD = this.state.G & (this.state.cd ^ -1);
        this.state.ag = this.state.G & (this.state.cd ^ -1);
        this.state.bB = this.state.cd | this.state.G;
        // (cd | G) ^ G reduces to cd & ~G. Per bit: cd=1, G=0 gives 1; cd=1, G=1 gives 0; cd=0,
        // G=1 gives 0.
        this.state.bB = this.state.G ^ this.state.bB;
        this.state.aF = this.state.cd | this.state.G;
        this.state.cw = this.state.x & (this.state.aj ^ -1);
        this.state.cw = this.state.bJ ^ this.state.cw;
        this.state.bJ = this.state.cw ^ this.state.p;
        this.state.cC = this.state.bJ ^ this.state.cC;
        this.state.aq = this.state.cC ^ this.state.aq;
        // Y is updated, then split against e into aq = e|Y, cC = Y&e, bJ = Y^e, cz = e&~Y, cE =
        // e&~cz, cy = Y&~e and ao = e|cy. Here cE reduces to e&Y and ao to e|Y. Example: Y=1, e=0
        // gives aq=1, cC=0, bJ=1, cz=0, cE=0, cy=1, ao=1.
        this.state.Y = this.state.aq ^ this.state.Y;
        this.state.aq = this.state.e | this.state.Y;
        this.state.cC = this.state.Y & this.state.e;
        this.state.bJ = this.state.Y ^ this.state.e;
        this.state.cz = this.state.e & (this.state.Y ^ -1);
        this.state.cE = this.state.e & (this.state.cz ^ -1);
        this.state.cy = this.state.Y & (this.state.e ^ -1);
        this.state.ao = this.state.e | this.state.cy;
        this.state.cw = this.state.p | this.state.cw;
        this.state.cw = this.state.cg ^ this.state.cw;
        this.state.ca = this.state.cw ^ this.state.ca;
        this.state.au = this.state.ca ^ this.state.au;
        // ac takes its new value only after all its reads as a gate in the M block, and it is not
        // read again in this method.
        this.state.ac = this.state.au ^ this.state.ac;
        this.state.at = this.state.ae | this.state.at;
        this.state.at = this.state.a ^ this.state.at;
        this.state.at = this.state.at & (this.state.K ^ -1);
        this.state.bh = this.state.ae | this.state.bh;
        this.state.ch = this.state.bh ^ this.state.ch;
        this.state.ch = this.state.be | this.state.ch;
        this.state.ch = this.state.aV ^ this.state.ch;
        // bn is written only here. From now on it is the pivot combined with bE, l, cf, P and the
        // new bz.
        this.state.bn = this.state.ch ^ this.state.bn;
        this.state.ch = this.state.bn & (this.state.bE ^ -1);
        this.state.aV = this.state.ch & (this.state.l ^ -1);
        this.state.aV = this.state.bn ^ this.state.aV;
        this.state.bh = this.state.cf | this.state.aV;
        this.state.bh = this.state.bn ^ this.state.bh;
        this.state.bh = this.state.P | this.state.bh;
        // ae's incoming value was last read just above, so ae is now scratch holding ch & ~cf. a
        // gets the same value in the next step, and the two are then combined with different
        // terms.
        this.state.ae = this.state.ch & (this.state.cf ^ -1);
        this.state.a = this.state.ch & (this.state.cf ^ -1);
        this.state.cc = this.state.bn & (this.state.cc ^ -1);
        // b is read here as its incoming value, then overwritten with bz & cc.
        this.state.cc = this.state.b ^ this.state.cc;
        this.state.b = this.state.bz & this.state.cc;
        this.state.au = this.state.bn | this.state.ap;
        this.state.au = this.state.au & (this.state.bz ^ -1);
        this.state.au = this.state.cc ^ this.state.au;
        // cc's earlier value has already gone into b and au, so cc is reused for bE & ~bn.
        this.state.cc = this.state.bE & (this.state.bn ^ -1);
        this.state.ca = this.state.cc & (this.state.l ^ -1);
        this.state.cw = this.state.ca & (this.state.cf ^ -1);
        this.state.ca = this.state.cf | this.state.ca;
        this.state.bA = this.state.bn | this.state.bA;
        this.state.bA = this.state.am ^ this.state.bA;
        this.state.b = this.state.bA ^ this.state.b;
        // bA holds bE | bn. The copies of bA & ~l made below (aa, bR, r) start equal and are then
        // combined with different terms.
        this.state.bA = this.state.bE | this.state.bn;
        this.state.cg = this.state.l | this.state.bA;
        this.state.bx = this.state.cf | this.state.bA;
        this.state.bx = this.state.bA ^ this.state.bx;
        this.state.aa = this.state.bA & (this.state.l ^ -1);
        this.state.aa = this.state.bE ^ this.state.aa;
        this.state.a = this.state.aa ^ this.state.a;
        this.state.a = this.state.P | this.state.a;
        this.state.aa = this.state.bA & (this.state.l ^ -1);
        this.state.bR = this.state.bA & (this.state.l ^ -1);
        // Since bA = bE | bn, bA & ~bn reduces to bE & ~bn.
        this.state.aQ = this.state.bA & (this.state.bn ^ -1);
        this.state.ck = this.state.l | this.state.aQ;
        this.state.ck = this.state.ch ^ this.state.ck;
        this.state.r = this.state.bA & (this.state.l ^ -1);
        this.state.r = this.state.cf | this.state.r;
        this.state.cm = this.state.bn & this.state.cm;
        this.state.cm = this.state.bz & (this.state.cm ^ -1);
        this.state.af = this.state.bE & this.state.bn;
        this.state.cD = this.state.af & (this.state.l ^ -1);
        this.state.cD = this.state.bn ^ this.state.cD;
        this.state.W = this.state.cf | this.state.cD;
        this.state.cD = this.state.cD & this.state.cf;
        this.state.cD = this.state.bn ^ this.state.cD;
        this.state.cD = this.state.P | this.state.cD;
        this.state.aS = this.state.bn & (this.state.af ^ -1);
        this.state.bH = this.state.l | this.state.aS;
        this.state.bH = this.state.bA ^ this.state.bH;
        this.state.ca = this.state.bH ^ this.state.ca;
        this.state.bh = this.state.ca ^ this.state.bh;
        this.state.bR = this.state.aS ^ this.state.bR;
        this.state.av = this.state.bR ^ this.state.av;
        this.state.av = this.state.av & (this.state.P ^ -1);
        this.state.av = this.state.bx ^ this.state.av;
        this.state.av = this.state.bi & (this.state.av ^ -1);
        this.state.cw = this.state.af ^ this.state.cw;
        this.state.bx = this.state.af & (this.state.l ^ -1);
        this.state.bx = this.state.cc ^ this.state.bx;
        this.state.cc = this.state.l | this.state.bn;
        this.state.cc = this.state.bA ^ this.state.cc;
        this.state.cc = this.state.cf & (this.state.cc ^ -1);
        this.state.cc = this.state.bn ^ this.state.cc;
        this.state.cc = this.state.cc & (this.state.P ^ -1);
        this.state.g = this.state.g & (this.state.bn ^ -1);
        this.state.aw = this.state.bn & this.state.aw;
        this.state.aw = this.state.aU ^ this.state.aw;
        this.state.aw = this.state.bz & this.state.aw;
        this.state.aw = this.state.cu ^ this.state.aw;
        this.state.aw = this.state.cf | this.state.aw;
        this.state.aw = this.state.b ^ this.state.aw;
        // Q takes its second update. The A-based group at the end reads this new Q, not the value
        // used for the h-related block.
        this.state.Q = this.state.aw ^ this.state.Q;
        this.state.aw = this.state.Q & (this.state.cE ^ -1);
        this.state.aw = this.state.Y ^ this.state.aw;
        this.state.aw = this.state.bu | this.state.aw;
        this.state.b = this.state.Q & (this.state.cy ^ -1);
        this.state.cu = this.state.bE ^ this.state.bn;
        this.state.aU = this.state.cu & (this.state.l ^ -1);
        this.state.aU = this.state.af ^ this.state.aU;
        this.state.W = this.state.aU ^ this.state.W;
        this.state.cD = this.state.W ^ this.state.cD;
        this.state.cg = this.state.cu ^ this.state.cg;
        this.state.r = this.state.cg ^ this.state.r;
        this.state.a = this.state.r ^ this.state.a;
        this.state.av = this.state.a ^ this.state.av;
        // o is written only here and is then paired with cF, w and the splits built from them (aA,
        // bL, cA, d, B, ba).
        this.state.o = this.state.av ^ this.state.o;
        this.state.av = this.state.o & this.state.cF;
        this.state.av = this.state.cF ^ this.state.av;
        this.state.a = this.state.aA ^ this.state.o;
        this.state.r = this.state.o & this.state.cF;
        this.state.r = this.state.w ^ this.state.r;
        this.state.cg = this.state.o & this.state.bL;
        this.state.W = this.state.o & (this.state.cF ^ -1);
        this.state.W = this.state.cF ^ this.state.W;
        this.state.aU = this.state.o & this.state.w;
        this.state.aU = this.state.bL ^ this.state.aU;
        this.state.af = this.state.o & this.state.cA;
        this.state.af = this.state.d ^ this.state.af;
        this.state.d = this.state.o & this.state.d;
        this.state.d = this.state.ba ^ this.state.d;
        this.state.bA = this.state.o & (this.state.B ^ -1);
        this.state.bA = this.state.bL ^ this.state.bA;
        this.state.bR = this.state.o & (this.state.cF ^ -1);
        this.state.bR = this.state.w ^ this.state.bR;
        this.state.aS = this.state.o & (this.state.cF ^ -1);
        this.state.aS = this.state.cA ^ this.state.aS;
        this.state.ca = this.state.o & this.state.B;
        this.state.ca = this.state.B ^ this.state.ca;
        this.state.bH = this.state.o & (this.state.aA ^ -1);
        this.state.bH = this.state.ba ^ this.state.bH;
        this.state.ba = this.state.o & this.state.cF;
        this.state.ba = this.state.cA ^ this.state.ba;
        this.state.cA = this.state.cu & (this.state.l ^ -1);
        this.state.cA = this.state.ch ^ this.state.cA;
        this.state.ae = this.state.cA ^ this.state.ae;
        this.state.ae = this.state.ae & (this.state.P ^ -1);
        this.state.ae = this.state.bi & (this.state.ae ^ -1);
        this.state.cA = this.state.cf | this.state.cu;
        this.state.cA = this.state.aV ^ this.state.cA;
        this.state.cA = this.state.cA & (this.state.P ^ -1);
        this.state.cA = this.state.cw ^ this.state.cA;
        this.state.cA = this.state.bi & this.state.cA;
        this.state.cA = this.state.bh ^ this.state.cA;
        // bb and K take their final updates here. K's incoming value was read earlier as an OR
        // gate in the S group.
        this.state.bb = this.state.cA ^ this.state.bb;
        this.state.aa = this.state.cu ^ this.state.aa;
        this.state.aa = this.state.cf | this.state.aa;
        this.state.aa = this.state.ck ^ this.state.aa;
        this.state.cc = this.state.aa ^ this.state.cc;
        this.state.ae = this.state.cc ^ this.state.ae;
        this.state.K = this.state.ae ^ this.state.K;
        this.state.cq = this.state.cq & (this.state.bn ^ -1);
        this.state.aP = this.state.bn & this.state.aP;
        this.state.aP = this.state.bz & this.state.aP;
        this.state.bp = this.state.bn & (this.state.bp ^ -1);
        this.state.bp = this.state.cv ^ this.state.bp;
        this.state.bp = this.state.bz & this.state.bp;
        this.state.bp = this.state.g ^ this.state.bp;
        this.state.bp = this.state.cf | this.state.bp;
        this.state.cr = this.state.bn & this.state.cr;
        this.state.cr = this.state.aT ^ this.state.cr;
        this.state.cr = this.state.bz & this.state.cr;
        this.state.cr = this.state.cq ^ this.state.cr;
        this.state.cr = this.state.cf | this.state.cr;
        this.state.cr = this.state.au ^ this.state.cr;
        // M takes its second update and is not read again afterward in this method.
        this.state.M = this.state.cr ^ this.state.M;
        this.state.cr = this.state.cf | this.state.bn;
        this.state.cr = this.state.bx ^ this.state.cr;
        this.state.cr = this.state.P | this.state.cr;
        this.state.cs = this.state.bn & (this.state.cs ^ -1);
        this.state.cs = this.state.ai ^ this.state.cs;
        this.state.ai = this.state.l | this.state.bn;
        this.state.ai = this.state.cf | this.state.ai;
        this.state.ai = this.state.aQ ^ this.state.ai;
        this.state.cr = this.state.ai ^ this.state.cr;
        this.state.cr = this.state.bi & (this.state.cr ^ -1);
        this.state.cr = this.state.cD ^ this.state.cr;
        // ay is updated after all its earlier reads as a mask in the M block. The G/ay/cd
        // combinations that follow use the new value.
        this.state.ay = this.state.cr ^ this.state.ay;
        this.state.cr = this.state.G | this.state.ay;
        this.state.cD = this.state.cd | this.state.cr;
        this.state.cr = this.state.cd | this.state.cr;
        // cr was cd | G | ay, so XOR with ay leaves (cd | G) & ~ay. Per bit: ay=1 always gives 0;
        // ay=0 gives cd | G.
        this.state.cr = this.state.ay ^ this.state.cr;
        this.state.ai = this.state.ay ^ this.state.G;
        this.state.aQ = this.state.cd | this.state.ai;
        this.state.bx = this.state.ai & (this.state.cd ^ -1);
        this.state.au = this.state.ai ^ this.state.cd;
        this.state.cq = this.state.G & (this.state.ay ^ -1);
        this.state.aT = this.state.G & (this.state.cq ^ -1);
        this.state.aT = this.state.cd | this.state.aT;
        this.state.aT = this.state.cq ^ this.state.aT;
        this.state.cB = this.state.cq ^ this.state.cB;
        this.state.bx = this.state.cq ^ this.state.bx;
        this.state.g = this.state.ay & this.state.G;
        this.state.g = this.state.g ^ this.state.cd;
        this.state.cv = this.state.ay & (this.state.G ^ -1);
        this.state.ae = this.state.G | this.state.cv;
        this.state.aQ = this.state.ae ^ this.state.aQ;
        this.state.ae = this.state.ae & (this.state.cd ^ -1);
        this.state.ae = this.state.ay ^ this.state.ae;
        this.state.cc = this.state.cd | this.state.cv;
        this.state.cc = this.state.ai ^ this.state.cc;
        this.state.ai = this.state.cv & (this.state.cd ^ -1);
        this.state.ag = this.state.cv ^ this.state.ag;
        this.state.cp = this.state.bn & (this.state.cp ^ -1);
        this.state.cp = this.state.bY ^ this.state.cp;
        this.state.cp = this.state.bz & (this.state.cp ^ -1);
        this.state.cp = this.state.cs ^ this.state.cp;
        this.state.bp = this.state.cp ^ this.state.bp;
        // y takes its only update. The y-masked combinations that follow all use it, most of them
        // gated again by aI or ~aI.
        this.state.y = this.state.bp ^ this.state.y;
        this.state.cr = this.state.cr & (this.state.y ^ -1);
        this.state.cr = this.state.au ^ this.state.cr;
        this.state.bp = this.state.bB & this.state.y;
        this.state.bp = this.state.aF ^ this.state.bp;
        this.state.bp = this.state.aI & (this.state.bp ^ -1);
        this.state.ae = this.state.y | this.state.ae;
        this.state.aD = this.state.y & (this.state.aD ^ -1);
        this.state.aD = this.state.aQ ^ this.state.aD;
        this.state.bB = this.state.bB & this.state.y;
        this.state.bB = this.state.cD ^ this.state.bB;
        this.state.bp = this.state.bB ^ this.state.bp;
        this.state.bB = this.state.cq & (this.state.y ^ -1);
        this.state.bB = this.state.cq ^ this.state.bB;
        this.state.bB = this.state.aI & (this.state.bB ^ -1);
        this.state.bB = this.state.aD ^ this.state.bB;
        this.state.cc = this.state.y & (this.state.cc ^ -1);
        this.state.cc = this.state.au ^ this.state.cc;
        this.state.aF = this.state.y & (this.state.aF ^ -1);
        this.state.aF = this.state.bx ^ this.state.aF;
        this.state.aF = this.state.aI & (this.state.aF ^ -1);
        this.state.aF = this.state.ae ^ this.state.aF;
        this.state.cq = this.state.y & (this.state.cq ^ -1);
        this.state.cq = this.state.ay ^ this.state.cq;
        this.state.cq = this.state.aI & (this.state.cq ^ -1);
        this.state.cq = this.state.cr ^ this.state.cq;
        this.state.aT = this.state.aT ^ this.state.y;
        this.state.cr = this.state.y & (this.state.g ^ -1);
        this.state.cr = this.state.ay ^ this.state.cr;
        this.state.cr = this.state.cr & this.state.aI;
        this.state.cr = this.state.aT ^ this.state.cr;
        this.state.g = this.state.y | this.state.g;
        this.state.g = this.state.au ^ this.state.g;
        this.state.g = this.state.aI & (this.state.g ^ -1);
        this.state.au = this.state.G | this.state.y;
        this.state.ag = this.state.ag & this.state.y;
        this.state.ag = this.state.cB ^ this.state.ag;
        this.state.ag = this.state.aI & (this.state.ag ^ -1);
        this.state.ag = this.state.cc ^ this.state.ag;
        this.state.cc = this.state.y & (this.state.G ^ -1);
        this.state.ai = this.state.ai & this.state.y;
        this.state.ai = this.state.G ^ this.state.ai;
        this.state.g = this.state.ai ^ this.state.g;
        this.state.ai = this.state.y & (this.state.G ^ -1);
        this.state.ct = this.state.bn & this.state.ct;
        this.state.ct = this.state.bG ^ this.state.ct;
        this.state.aP = this.state.ct ^ this.state.aP;
        this.state.aP = this.state.aP & (this.state.cf ^ -1);
        this.state.am = this.state.bn & (this.state.am ^ -1);
        this.state.am = this.state.cl ^ this.state.am;
        this.state.cm = this.state.am ^ this.state.cm;
        this.state.aP = this.state.cm ^ this.state.aP;
        this.state.aP = this.state.aP ^ this.state.S;
        this.state.bs = this.state.S & (this.state.bs ^ -1);
        this.state.bs = this.state.aY ^ this.state.bs;
        this.state.bk = this.state.bs ^ this.state.bk;
        this.state.at = this.state.bk ^ this.state.at;
        this.state.aR = this.state.at ^ this.state.aR;
        // bl is written only here and is then combined with j, bE and al. The resulting terms are
        // gated by aL and bi before being folded into E, O, m and A.
        this.state.bl = this.state.aR ^ this.state.bl;
        this.state.aR = this.state.j & (this.state.bl ^ -1);
        this.state.at = this.state.bE & this.state.aR;
        this.state.bk = this.state.bl & this.state.j;
        this.state.aY = this.state.bE & this.state.bk;
        this.state.aY = this.state.aR ^ this.state.aY;
        this.state.aY = this.state.al | this.state.aY;
        this.state.aR = this.state.j | this.state.bl;
        this.state.aR = this.state.bE & (this.state.aR ^ -1);
        this.state.aR = this.state.aR & this.state.al;
        this.state.aR = this.state.aW ^ this.state.aR;
        this.state.aW = this.state.bl & (this.state.j ^ -1);
        this.state.S = this.state.bE & this.state.aW;
        this.state.S = this.state.aW ^ this.state.S;
        this.state.S = this.state.S & this.state.al;
        this.state.at = this.state.aW ^ this.state.at;
        this.state.cm = this.state.al | this.state.at;
        this.state.at = this.state.at & this.state.al;
        this.state.aW = this.state.j | this.state.aW;
        this.state.am = this.state.bE & this.state.aW;
        this.state.am = this.state.bk ^ this.state.am;
        this.state.at = this.state.am ^ this.state.at;
        this.state.aW = this.state.aW ^ this.state.bE;
        this.state.aW = this.state.al & this.state.aW;
        this.state.aW = this.state.bM ^ this.state.aW;
        this.state.aW = this.state.aL & (this.state.aW ^ -1);
        this.state.bM = this.state.bl & (this.state.al ^ -1);
        this.state.bM = this.state.bS ^ this.state.bM;
        this.state.bM = this.state.aL & (this.state.bM ^ -1);
        this.state.bM = this.state.at ^ this.state.bM;
        this.state.bM = this.state.bM & (this.state.bi ^ -1);
        this.state.at = this.state.bl ^ this.state.j;
        this.state.bO = this.state.at ^ this.state.bO;
        this.state.bO = this.state.aL & this.state.bO;
        this.state.bO = this.state.aR ^ this.state.bO;
        this.state.aR = this.state.bE & (this.state.at ^ -1);
        this.state.aR = this.state.j ^ this.state.aR;
        this.state.bS = this.state.al | this.state.aR;
        this.state.aR = this.state.al | this.state.aR;
        this.state.am = this.state.bE & (this.state.at ^ -1);
        this.state.am = this.state.bl ^ this.state.am;
        this.state.aR = this.state.am ^ this.state.aR;
        this.state.aR = this.state.aL & (this.state.aR ^ -1);
        this.state.aR = this.state.cm ^ this.state.aR;
        this.state.aR = this.state.aR & (this.state.bi ^ -1);
        this.state.cm = this.state.bE & (this.state.at ^ -1);
        this.state.cm = this.state.al | this.state.cm;
        this.state.bk = this.state.bE & (this.state.bl ^ -1);
        this.state.bk = this.state.at ^ this.state.bk;
        this.state.bk = this.state.bk ^ this.state.al;
        this.state.bI = this.state.bl ^ this.state.bI;
        this.state.aY = this.state.bI ^ this.state.aY;
        this.state.t = this.state.aY ^ this.state.t;
        this.state.aR = this.state.t ^ this.state.aR;
        // E is updated here from its incoming value; its only later read masks r with ~E.
        this.state.E = this.state.aR ^ this.state.E;
        this.state.r = this.state.r & (this.state.E ^ -1);
        this.state.aR = this.state.aL & this.state.bI;
        this.state.aR = this.state.bk ^ this.state.aR;
        this.state.bM = this.state.aR ^ this.state.bM;
        // O is updated with the combined bl-group term and then paired with y and G.
        this.state.O = this.state.bM ^ this.state.O;
        this.state.bM = this.state.O ^ this.state.y;
        this.state.aR = this.state.G | this.state.O;
        this.state.aR = this.state.bM ^ this.state.aR;
        this.state.bk = this.state.O & (this.state.y ^ -1);
        this.state.t = this.state.bk & (this.state.G ^ -1);
        this.state.aY = this.state.bk & (this.state.G ^ -1);
        this.state.cl = this.state.y | this.state.bk;
        this.state.ct = this.state.cl & (this.state.G ^ -1);
        this.state.bG = this.state.cl & (this.state.G ^ -1);
        this.state.bG = this.state.y ^ this.state.bG;
        this.state.ai = this.state.bk ^ this.state.ai;
        this.state.cB = this.state.bk & (this.state.G ^ -1);
        this.state.cB = this.state.y ^ this.state.cB;
        this.state.aT = this.state.O | this.state.y;
        this.state.au = this.state.aT ^ this.state.au;
        this.state.aT = this.state.O & (this.state.G ^ -1);
        this.state.ae = this.state.y & (this.state.O ^ -1);
        this.state.aY = this.state.ae ^ this.state.aY;
        this.state.bx = this.state.y & (this.state.ae ^ -1);
        this.state.ct = this.state.bx ^ this.state.ct;
        this.state.aD = this.state.G | this.state.bx;
        this.state.aD = this.state.ae ^ this.state.aD;
        this.state.cD = this.state.ae & (this.state.G ^ -1);
        this.state.cD = this.state.cl ^ this.state.cD;
        this.state.cl = this.state.ae ^ this.state.G;
        this.state.aQ = this.state.O & (this.state.G ^ -1);
        this.state.aQ = this.state.O ^ this.state.aQ;
        this.state.cp = this.state.O & this.state.y;
        this.state.cp = this.state.cp & (this.state.G ^ -1);
        this.state.cp = this.state.bx ^ this.state.cp;
        this.state.bS = this.state.bI ^ this.state.bS;
        this.state.bS = this.state.aL & this.state.bS;
        this.state.cm = this.state.bI ^ this.state.cm;
        this.state.bS = this.state.cm ^ this.state.bS;
        this.state.bS = this.state.bS | this.state.bi;
        this.state.bS = this.state.bO ^ this.state.bS;
        // m is written only here and is not read again in this method.
        this.state.m = this.state.bS ^ this.state.m;
        this.state.bS = this.state.bE & this.state.bl;
        this.state.bS = this.state.at ^ this.state.bS;
        this.state.at = this.state.al & this.state.bS;
        this.state.at = this.state.bI ^ this.state.at;
        this.state.aW = this.state.at ^ this.state.aW;
        this.state.bS = this.state.al & (this.state.bS ^ -1);
        this.state.bS = this.state.am ^ this.state.bS;
        this.state.bS = this.state.aL & this.state.bS;
        this.state.bS = this.state.S ^ this.state.bS;
        this.state.bS = this.state.bi | this.state.bS;
        this.state.bS = this.state.aW ^ this.state.bS;
        // A takes its update here; its incoming value was read in the Q block as a mask. The
        // closing steps split the new A against e, cy, bJ, cz and Y, then gate the pieces by the
        // new Q and by ~bu.
        this.state.A = this.state.bS ^ this.state.A;
        this.state.bS = this.state.A & this.state.e;
        this.state.bS = this.state.e ^ this.state.bS;
        this.state.bS = this.state.Q & (this.state.bS ^ -1);
        this.state.aW = this.state.A & this.state.cy;
        this.state.aW = this.state.e ^ this.state.aW;
        this.state.S = this.state.Q & (this.state.aW ^ -1);
        this.state.aW = this.state.Q & (this.state.aW ^ -1);
        this.state.am = this.state.e ^ this.state.A;
        this.state.am = this.state.Q & (this.state.am ^ -1);
        this.state.at = this.state.A & this.state.bJ;
        this.state.at = this.state.bJ ^ this.state.at;
        this.state.bI = this.state.Q & (this.state.A ^ -1);
        this.state.bO = this.state.A & this.state.e;
        this.state.bO = this.state.cE ^ this.state.bO;
        this.state.bO = this.state.Q & (this.state.bO ^ -1);
        this.state.cm = this.state.A & (this.state.cy ^ -1);
        this.state.cm = this.state.cz ^ this.state.cm;
        this.state.bI = this.state.cm ^ this.state.bI;
        this.state.bS = this.state.cm ^ this.state.bS;
        this.state.bS = this.state.bS & (this.state.bu ^ -1);
        this.state.cm = this.state.A & (this.state.e ^ -1);
        this.state.cm = this.state.cz ^ this.state.cm;
        this.state.cm = this.state.Q & this.state.cm;
        this.state.bx = this.state.A & this.state.cz;
        this.state.bx = this.state.cz ^ this.state.bx;
        this.state.cs = this.state.A & (this.state.cz ^ -1);
        this.state.cs = this.state.Y ^ this.state.cs;
        this.state.am = this.state.cs ^ this.state.am;
        this.state.am = this.state.am & (this.state.bu ^ -1);
        this.state.aq = this.state.A & (this.state.aq ^ -1);
        this.state.aq = this.state.aq & (this.state.Q ^ -1);
        this.state.aq = this.state.bu | this.state.aq;
        this.state.aq = this.state.bI ^ this.state.aq;
        this.state.bI = this.state.A & this.state.Y;
        this.state.bI = this.state.cE ^ this.state.bI;
        this.state.bI = this.state.Q & (this.state.bI ^ -1);
        this.state.cs = this.state.A & this.state.e;
        this.state.cs = this.state.Q & (this.state.cs ^ -1);
        this.state.cs = this.state.at ^ this.state.cs;
        this.state.cs = this.state.cs & (this.state.bu ^ -1);
        this.state.cv = this.state.A & (this.state.cz ^ -1);
        this.state.cv = this.state.e ^ this.state.cv;
        this.state.b = this.state.cv ^ this.state.b;
        // aw ends as its value from the Q-gated chain XOR the new b. This is the last write, so aw
        // leaves the method holding this value.
        this.state.aw = this.state.b ^ this.state.aw;
    }
}
