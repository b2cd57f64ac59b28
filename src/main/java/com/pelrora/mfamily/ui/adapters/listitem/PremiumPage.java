/*
 * Immutable content for one premium page: an image resource, a title with its text size, and an
 * optional header. The public constructor takes a Kotlin-style defaults mask, which can replace
 * the size with 16 and drop the header. Equality and hashing cover all four fields.
 */
package com.pelrora.mfamily.ui.adapters.listitem;

import kotlin.jvm.internal.Intrinsics;

public final class PremiumPage
{
    private final int imageRes;
    private final String title;
    private final float titleTextSize;
    private final String header;

    public final int getImageRes()
    {
        return this.imageRes;
    }

    public final String getTitle()
    {
        return this.title;
    }

    public final float getTitleTextSize()
    {
        return this.titleTextSize;
    }

    public final String getHeader()
    {
        return this.header;
    }

    private PremiumPage(int imageRes, String title, float titleTextSize, String header)
    {
        // Only the title is required; the header may be null.
        Intrinsics.checkParameterIsNotNull(title, "title");
        this.imageRes = imageRes;
        this.title = title;
        this.titleTextSize = titleTextSize;
        this.header = header;
    }

    // Bit 4 of defaults selects the default title size, bit 8 a null header
    public PremiumPage(int id, String title, float titleTextSize, String header, int defaults)
    {
        // Example: defaults 12 sets both bits, giving size 16.0 and a null header whatever was
        // passed; defaults 4 keeps the header, and 0 passes everything through. The first argument
        // becomes imageRes.
        this(id, title, (defaults & 4) != 0 ? 16.0F : titleTextSize, (defaults & 8) != 0 ? (String) null : header);
    }

    public final boolean equals(Object other)
    {
        if (this != other)
        {
            if ((other instanceof PremiumPage))
            {
                PremiumPage premiumPage = (PremiumPage) other;
                // Float.compare agrees with the floatToIntBits hash: NaN equals NaN, while 0.0 and
                // -0.0 differ.
                if ((imageRes == premiumPage.imageRes) && (Intrinsics.areEqual(title, premiumPage.title)) && (Float.compare(titleTextSize, premiumPage.titleTextSize) == 0) && (Intrinsics.areEqual(header, premiumPage.header)))
                {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    public final int hashCode()
    {
        // The fold order is imageRes, title, the floatToIntBits of the size, then header, with
        // each step multiplied by 31.
        int imageResCode = imageRes * 31;

        String title = this.title;
        int titleCode;
        if (title != null)
        {
            titleCode = title.hashCode();
        } else
        {
            titleCode = 0;
        }
        int i = imageResCode + titleCode;

        int j = i * 31 + Float.floatToIntBits(titleTextSize);
        j *= 31;

        String header = this.header;
        int headerCode;
        if (header != null)
        {
            headerCode = header.hashCode();
        } else
        {
            headerCode = 0;
        }

        return j + headerCode;
    }

    public final String toString()
    {
        return "PremiumPage(imageRes=" + imageRes + ", title=" + title + ", titleTextSize=" + titleTextSize + ", header=" + header + ")";
    }
}
