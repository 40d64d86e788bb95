package com.uc.caffeine.data
