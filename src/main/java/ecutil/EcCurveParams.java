/*
 * Builds the ASN.1 field description of a characteristic-two curve. The constructor checks the k
 * exponents and packs the field size, basis identifier and exponents into parameters.
 * toAsn1Primitive pairs the algorithm identifier with those parameters.
 */
package ecutil;

import asn1.Asn1Encodable;
import asn1.Asn1Integer;
import asn1.Asn1Writer;
import asn1.ObjectIdentifier;
import asn1.TagAccessResult;
import app.pos.PosListenerAdapter;

/**
 * Field parameters: the field size followed by a trinomial basis (one k value) or a
 * pentanomial basis (three k values).
 **/
public final class EcCurveParams extends Asn1Encodable implements CurveTypeTag {

    public ObjectIdentifier algorithm;

    public Asn1Writer parameters;

    public EcCurveParams(
            int field, int tp1, int tp2, int tp3) {
        algorithm = characteristicTwoField;
        PosListenerAdapter sv = new PosListenerAdapter(3);

        sv.addElement2(new Asn1Integer(field));

        // tp2 == 0 picks the trinomial form and requires tp3 == 0. Otherwise all three values must
        // rise strictly, so (2, 3, 8) passes while (3, 3, 8) and (2, 8, 0) throw.
        if (tp2 == 0) {
            if (tp3 != 0) {
                throw new IllegalArgumentException("inconsistent k values");
            }
            sv.addElement2(trinomialBasis);
            sv.addElement2(new Asn1Integer(tp1));
        } else {
            if (tp2 <= tp1 || tp3 <= tp2) {
                throw new IllegalArgumentException("inconsistent k values");
            }
            sv.addElement2(pentanomialBasis);

            PosListenerAdapter sseq = new PosListenerAdapter(3);
            sseq.addElement2(new Asn1Integer(tp1));
            sseq.addElement2(new Asn1Integer(tp2));
            sseq.addElement2(new Asn1Integer(tp3));
            sv.addElement2(new TagAccessResult(0, sseq));
        }

        this.parameters = new TagAccessResult(0, sv);

    }

    @Override
    public final Asn1Writer toAsn1Primitive() {
        PosListenerAdapter sv = new PosListenerAdapter(3);

        sv.addElement2(algorithm);
        sv.addElement2(parameters);

        return new TagAccessResult(0, sv);
    }

    /**
     * Leaves algorithm and parameters null for the caller to assign.
     */
    public EcCurveParams() {}
}
