/*
 * ORMLite persister that stores coordinate doubles in a shifted, scaled form and reverses the
 * change on read. encode adds OFFSET and multiplies by 10^SHIFT. decode undoes that for any stored
 * value above MAX_LOCATION_VALUE and returns smaller values unchanged, so plain coordinate values
 * read back as they are.
 */
package com.pelrora.mfamily.storage.converter;

import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.DoubleType;
import com.j256.ormlite.support.DatabaseResults;

import java.math.BigDecimal;
import java.sql.SQLException;

public class EncryptedDoubleLocationType extends DoubleType {
    private static final EncryptedDoubleLocationType singleton = new EncryptedDoubleLocationType();
    private static final int SHIFT = 4;
    private static final BigDecimal OFFSET = new BigDecimal(64 * 6);
    static final double MAX_LOCATION_VALUE = 180;

    public static EncryptedDoubleLocationType getSingleton() {
        return singleton;
    }

    private EncryptedDoubleLocationType() {
        super(SqlType.DOUBLE, new Class[]{ double.class });
    }

    @Override
    public Object javaToSqlArg(final FieldType fieldType, final Object javaObject) {
        return javaObject == null ? null : encode((Double) javaObject);
    }

    @Override
    public Object resultToSqlArg(final FieldType fieldType, final DatabaseResults results, final int columnPos) throws SQLException {
        final double result = results.getDouble(columnPos);
        return decode(result);
    }

    /**
     * Zero is stored as zero. For example, 10.5 becomes (10.5 + 384) × 10,000 = 3,945,000, and
     * -180 becomes 2,040,000, still above the decode threshold.
     */
    double encode(double value) {
        if (value == 0) {
            return value;
        }

        return new BigDecimal(value)
                .add(OFFSET)
                .movePointRight(SHIFT)
                .doubleValue();
    }

    double decode(double value) {
        // Values up to 180, including zero and every negative value, are treated as unencoded.
        // 3,945,000 decodes to 394.5 − 384 = 10.5, up to double rounding.
        if (value == 0 || value <= MAX_LOCATION_VALUE) {
            return value;
        }

        return new BigDecimal(value)
                .movePointLeft(SHIFT)
                .subtract(OFFSET)
                .doubleValue();
    }
}
