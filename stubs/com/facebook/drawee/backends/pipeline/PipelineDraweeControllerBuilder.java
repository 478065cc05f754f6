// Stand-in for Fresco's PipelineDraweeControllerBuilder.
package com.facebook.drawee.backends.pipeline;

import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;

/**
 * Adds nothing of its own here, unlike Fresco's, which makes pipeline controllers itself.
 */
public class PipelineDraweeControllerBuilder extends AbstractDraweeControllerBuilder {
}
