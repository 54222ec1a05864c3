package owg.lgm.gl;

/**
 * Immutable sampling settings: every field is final and set once by the last constructor. The
 * presets differ only in filters and wrap mode, and all leave anisotropy at 0.
 */
public class TexSampler {
    /**
     * Linear minification, nearest magnification filtering,
     * repeating wrap mode
     */
    public static final TexSampler REPEAT = new TexSampler(
    		MinFilter.LINEAR, MagFilter.NEAREST,
    		Wrap.REPEAT, Wrap.REPEAT, Wrap.REPEAT);
    /**
     * Linear minification, nearest magnification filtering,
     * clamp-to-edge wrap mode
     */
    public static final TexSampler CLAMP = new TexSampler(
    		MinFilter.LINEAR, MagFilter.NEAREST,
    		Wrap.CLAMP_TO_EDGE, Wrap.CLAMP_TO_EDGE, Wrap.CLAMP_TO_EDGE);

    /**
     * Nearest minification, nearest magnification filtering,
     * repeating wrap mode
     */
    public static final TexSampler NEAREST_REPEAT = new TexSampler(
    		MinFilter.NEAREST, MagFilter.NEAREST,
    		Wrap.REPEAT, Wrap.REPEAT, Wrap.REPEAT);
    /**
     * Nearest minification, nearest magnification filtering,
     * clamp-to-edge wrap mode
     */
    public static final TexSampler NEAREST_CLAMP = new TexSampler(
    		MinFilter.NEAREST, MagFilter.NEAREST,
    		Wrap.CLAMP_TO_EDGE, Wrap.CLAMP_TO_EDGE, Wrap.CLAMP_TO_EDGE);

    /**
     * Linear minification, linear magnification filtering,
     * repeating wrap mode
     */
    public static final TexSampler LINEAR_REPEAT = new TexSampler(
    		MinFilter.LINEAR, MagFilter.LINEAR,
    		Wrap.REPEAT, Wrap.REPEAT, Wrap.REPEAT);
    /**
     * Linear minification, linear magnification filtering,
     * clamp-to-edge wrap mode
     */
    public static final TexSampler LINEAR_CLAMP = new TexSampler(
    		MinFilter.LINEAR, MagFilter.LINEAR,
    		Wrap.CLAMP_TO_EDGE, Wrap.CLAMP_TO_EDGE, Wrap.CLAMP_TO_EDGE);

    /** The wrap-mode for(S) (X) axis */
    public final Wrap wrapS;
    /** The wrap-mode for(T) (Y) axis */
    public final Wrap wrapT;
    /** The wrap-mode for(R) (Z) axis, only used for 3D textures */
    public final Wrap wrapR;

    /** The minifiation filter */
    public final MinFilter minFilter;
    /** The magnification filter */
    public final MagFilter magFilter;

	/** The maximum anisotropy value for anisotropic filtering */
    public final float maxAnisotropy;

    /**
     * For 2D textures: wrapR falls back to REPEAT and maxAnisotropy to 0.
     */
    public TexSampler(MinFilter minFilter, MagFilter magFilter, Wrap wrapS, Wrap wrapT) {
        this(minFilter, magFilter, wrapS, wrapT, Wrap.REPEAT, 0f);
    }

    /**
     * maxAnisotropy defaults to 0.
     */
    public TexSampler(MinFilter minFilter, MagFilter magFilter, Wrap wrapS, Wrap wrapT, Wrap wrapR) {
        this(minFilter, magFilter, wrapS, wrapT, wrapR, 0f);
    }

	/**
	 * Arguments are stored as given, with no null or range check.
	 */
	public TexSampler(MinFilter minFilter, MagFilter magFilter, Wrap wrapS, Wrap wrapT, Wrap wrapR,
							 float maxAnisotropy) {
		this.minFilter = minFilter;
		this.magFilter = magFilter;
		this.wrapS = wrapS;
		this.wrapT = wrapT;
		this.wrapR = wrapR;
		this.maxAnisotropy = maxAnisotropy;
	}
}
