/*
 * Draws one precompiled polygon and its text labels. The polygon is chosen by currentShapeIndex
 * from a CompiledShapeProvider, which supplies the buffers, color, bounds and all text data. A
 * single instance can draw different shapes by changing the index between draws. Text lines appear
 * in order as the renderer scale passes each line's minimum scale. Their font scale comes from a
 * strategy chosen by screen density, and each line is placed around a scaled anchor point.
 * shapeProvider must be set before draw, isVisible or hitTest, since each of them dereferences it.
 */
package com.syrivel.infrastructure.android.view.opengl.shape;

import android.content.Context;
import android.util.DisplayMetrics;

import com.syrivel.android.R;
import com.syrivel.infrastructure.android.view.map.shapeprovider.CompiledShapeProvider;
import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;
import com.syrivel.infrastructure.android.view.opengl.strategy.HighDPIStrategy;
import com.syrivel.infrastructure.android.view.opengl.strategy.LowDPIStrategy;
import com.syrivel.infrastructure.android.view.opengl.strategy.TextScalingStrategy;
import com.syrivel.infrastructure.android.view.opengl.text.GLText;
import com.syrivel.infrastructure.android.view.opengl.util.OpenGLUtil;

import java.nio.Buffer;

import javax.microedition.khronos.opengles.GL10;

public class CompiledTextPolygon implements OpenGLShape
{
    private CompiledShapeProvider shapeProvider;
    private int currentShapeIndex;
    private GLText text;
    private boolean visible = true;
    private final TextScalingStrategy textScalingStrategy;
    /**
     * Read from an integer resource in percent: a resource value of 90 becomes 0.9.
     */
    public final float fontHeightPaddingRatioCorrection;


    public CompiledTextPolygon(Context context)
    {
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        // Screens denser than xhigh use HighDPIStrategy; every other density uses LowDPIStrategy.
        if (dpi > DisplayMetrics.DENSITY_XHIGH){
        	textScalingStrategy = new HighDPIStrategy();
        }
        else{
        	textScalingStrategy = new LowDPIStrategy();
        }
        
        fontHeightPaddingRatioCorrection = context.getResources().getInteger(R.integer.map_font_height_correction_ratio)/100f;
    }


    private void drawPolygon(GL10 gl)
    {
        // Uses the provider's prebuilt buffers for the current shape, so nothing is allocated per
        // frame.
        Buffer vertexBuffer = shapeProvider.getVertixBuffer(currentShapeIndex);
        int shortCount = shapeProvider.getIndicesCount(currentShapeIndex);
        Buffer indexBuffer = shapeProvider.getIndicesBuffer(currentShapeIndex);
        int shapeColor = shapeProvider.getShapeColor(currentShapeIndex);
        
        OpenGLUtil.setColor(gl, shapeColor);
        
        gl.glEnable(GL10.GL_LINE_SMOOTH);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glDrawElements(GL10.GL_TRIANGLES, shortCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
        
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisable(GL10.GL_LINE_SMOOTH);
    }


    @Override
    public void draw(GL10 gl, RenderStateWrapper rendererWrapper)
    {
        if (visible)
        {
        	drawPolygon(gl);
        	// Only the leading lines whose threshold is below the current scale are drawn.
        	int textCount = getVisibleTextCount(rendererWrapper.getScale());
        	

        	int numberOfTextLines = shapeProvider.getTextCount(currentShapeIndex);
        	// The threshold of the last line is handed to the strategy along with the visible and
        	// total line counts.
        	float polygonMinTextScale = shapeProvider.getMinTextScale(currentShapeIndex, numberOfTextLines-1);
        	
        	float textFontScale = textScalingStrategy.computeTextFontScale(rendererWrapper,textCount,numberOfTextLines,polygonMinTextScale);
        	
        	// True when textCount is even, for example 2 or 4.
        	boolean isTextCountOdd = textCount % 2 == 0; 
        	
        	float[] textOffsetsX = shapeProvider.getTextOffsetsX(currentShapeIndex);
			float[] textOffsetsY = shapeProvider.getTextOffsetsY(currentShapeIndex);

        	// Middle line index used to split lines around the anchor: 3 lines give 1, and 4 lines
        	// give 2.
        	int offsetIndex = textCount/2;
        	
        	float textAnchorX = shapeProvider.getTextAnchorX(currentShapeIndex);
        	float textAnchorY = shapeProvider.getTextAnchorY(currentShapeIndex);
        	
        	for (int index = 0; index != textCount;index++){
        		
                String text = shapeProvider.getTextContent(currentShapeIndex, index);
                short textHeight = shapeProvider.getTextHeight(currentShapeIndex, index);
                short textWidth = shapeProvider.getTextWidth(currentShapeIndex, index);

                // Width and height are scaled by the font scale and then cut to short before
                // positioning.
                float textXPos = computeTextXPos(rendererWrapper, index,textAnchorX, textOffsetsX[index], (short)(textWidth*textFontScale));
                float textYPos = computeTextYPos(rendererWrapper, index, textAnchorY, textCount, isTextCountOdd, textOffsetsY, offsetIndex,(short)(textHeight*textFontScale), textFontScale,fontHeightPaddingRatioCorrection);
                
                float rotation = shapeProvider.getShapeTop(currentShapeIndex);
                float scale = shapeProvider.getShapeLeft(currentShapeIndex);

                OpenGLUtil.drawText(gl, rendererWrapper, this.text, text, textXPos, textYPos, rotation,scale,textFontScale);
        	}

        }

    }
    
    private static float computeTextXPos(RenderStateWrapper rendererWrapper,int index,float textAnchorX,float textOffsetX,short textWidth){
        // textWidth is a short, so this is integer division: a width of 41 centers on 20.
        float centeredPos = textWidth/2;
        // Example: scale 2, anchor 100 and offset 5 give 205; minus half of width 40, the result
        // is 185.
        float oddEvenPos =rendererWrapper.getScale()*textAnchorX + textOffsetX;
        return oddEvenPos-centeredPos;
    }
    
    private static float computeTextYPos(RenderStateWrapper rendererWrapper,int index,float textAnchorY,int textCount,boolean isTextCountOdd,float[] textOffsetsY,int offsetIndex,short textHeight,float textFontScale,float fontPaddingRatioCorrection){
    	
    	float oddEvenTextPos;
    	
        if (textCount == 1)
        {
            // A single line is shifted by half its height, using integer division.
            oddEvenTextPos = textHeight/2;
        }
        else{
            // Adds up the Y offsets between this line and the middle line, then scales them by the
            // font scale and the padding correction.
            oddEvenTextPos  = sumArrayValueRange(index,offsetIndex,textOffsetsY)*textFontScale*fontPaddingRatioCorrection;
        	if (!isTextCountOdd)
            {
                oddEvenTextPos  += textOffsetsY[offsetIndex]*fontPaddingRatioCorrection/2*textFontScale;
            }
            else if (index > offsetIndex)
            {
                oddEvenTextPos  += textOffsetsY[index]*fontPaddingRatioCorrection*textFontScale;
            }
            if (index <= offsetIndex)
            {
                oddEvenTextPos  = textHeight*fontPaddingRatioCorrection + oddEvenTextPos*-1;
            }
        }
    	
    	// The anchor is scaled with the view, while the line offset is already in scaled units.
    	return  (rendererWrapper.getScale()*textAnchorY + oddEvenTextPos);
    }

    private int getVisibleTextCount(float rendererScale)
	{
        int textCount = 0;
        int countLoop = 0;
        while(countLoop != shapeProvider.getTextCount(currentShapeIndex)){
        	// Strictly greater: with thresholds [1, 2, 4], scale 3 shows 2 lines and scale 2 shows
        	// only 1. Counting stops at the first line not reached, even if a later threshold is
        	// lower.
        	if (rendererScale > shapeProvider.getMinTextScale(currentShapeIndex, countLoop)){
        		textCount++;
        	}
        	else{
        		break;
        	}
        	countLoop++;
        }
		return textCount;
	}

	@Override
    public boolean isVisible(RenderStateWrapper rendererWrapper)
    {
        // Visible if the shape's cached bounds lie inside or overlap the rendered bounds.
        return rendererWrapper.getRenderedBounds().contains(shapeProvider.getCachedPolygonBounds(currentShapeIndex)) || shapeProvider.getCachedPolygonBounds(currentShapeIndex).intersects(rendererWrapper.getRenderedBounds().left, rendererWrapper.getRenderedBounds().top, rendererWrapper.getRenderedBounds().right, rendererWrapper.getRenderedBounds().bottom);
    }

    /**
     * The end index is excluded in both directions: (3, 1) adds list[3] and list[2], (0, 2) adds
     * list[0] and list[1], and equal indices give 0.
     */
    private static float sumArrayValueRange(int startIndex,int endIndex,float[] list){
    	float acm = 0;
    	if (startIndex>endIndex){
            while (startIndex > endIndex){
            	acm += list[startIndex--];
            }
    	}
    	else{
    		while(startIndex<endIndex){
    			acm += list[startIndex++];
    		}
    	}
    	return acm;
    }

    @Override
    public void init(GL10 gl)
    {

    }

    @Override
    public void translate(float newposX, float newposY)
    {

    }

    @Override
    public void rotate(float newAngle)
    {

    }

    @Override
    public void scale(float newScale)
    {

    }

    @Override
    public boolean hitTest(float x, float y)
    {
        // Tests only the cached bounding rectangle, so points inside the rectangle but outside the
        // polygon still count as hits.
        return shapeProvider.getCachedPolygonBounds(currentShapeIndex).contains(x, y);
    }

    @Override
    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    public void setCurrentShapeIndex(int currentShapeIndex)
	{
		this.currentShapeIndex = currentShapeIndex;
	}

	public GLText getText()
    {
        return text;
    }

    public void setText(GLText text)
    {
        this.text = text;
    }
	public CompiledShapeProvider getShapeProvider() 
	{
		return shapeProvider;
	}


	public void setShapeProvider(CompiledShapeProvider shapeProvider) 
	{
		this.shapeProvider = shapeProvider;
	}

}
